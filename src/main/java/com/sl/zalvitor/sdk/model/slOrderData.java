package com.sl.zalvitor.sdk.model;

import java.util.Map;

/**
 * 创建订单返回的订单，带结账方式（收银台链接、二维码或 HTML）
 */
public class slOrderData {
    private String orderNo;
    private String refNo;
    private String businessNo;
    private String orderAmount;
    private String currency;
    private String status;
    private Map<String, Object> channelAttrs;
    private String checkoutUrl;
    private String qrCode;
    private String qrCodeUrl;
    private String checkoutHtml;
    private Long expireTime;
    private slPayMethodInfo payMethod;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Map<String, Object> getChannelAttrs() {
        return channelAttrs;
    }

    public void setChannelAttrs(Map<String, Object> channelAttrs) {
        this.channelAttrs = channelAttrs;
    }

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
