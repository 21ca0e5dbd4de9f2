/*
 * Order-creation response whose data is an slOrderData, the order together with its checkout
 * details.
 */
package com.sl.zalvitor.sdk.model;

/**
 * 创建订单响应 (advanceOrder)
 */
public class slCreateOrderResponse extends slZalvitorResponse<slOrderData> {
    public slCreateOrderResponse(int code, String message, slOrderData data) {
        super(code, message, data);
    }
}
