/*
 * Extends the queried order with checkout details, so one object carries both the order fields and
 * the ways to pay. All fields are filled through setters after construction. Of the checkout
 * fields, only the checkout URL has a getter here.
 */
package com.sl.zalvitor.sdk.model;

/**
 * 创建订单返回的订单，带结账方式（收银台链接、二维码或 HTML）
 */
public class slOrderData extends slOrderQueryData {
    private String checkoutUrl;
    private String qrCode;
    private String qrCodeUrl;
    private String checkoutHtml;
    private Long expireTime;
    private slPayMethodInfo payMethod;

    public String getCheckoutUrl() {
        return checkoutUrl;
    }

    public void setCheckoutUrl(String checkoutUrl) {
        this.checkoutUrl = checkoutUrl;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setCheckoutHtml(String checkoutHtml) {
        this.checkoutHtml = checkoutHtml;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setPayMethod(slPayMethodInfo payMethod) {
        this.payMethod = payMethod;
    }
}
