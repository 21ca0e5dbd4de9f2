/*
 * Final code, name and icon of an order's payment method, set once in the constructor; the class
 * has no getters.
 */
package com.sl.zalvitor.sdk.model;

/**
 * 订单的支付方式
 */
public class slPayMethodInfo {
    private final String code;
    private final String name;
    private final String icon;

    public slPayMethodInfo(String code, String name, String icon) {
        this.code = code;
        this.name = name;
        this.icon = icon;
    }
}
