/*
 * Mutable holder for one order, filled through setters after a no-argument construction;
 * slOrderData extends it with checkout fields. Only status and channel attributes can be read back
 * here.
 */
package com.sl.zalvitor.sdk.model;

import java.util.Map;

/**
 * 订单查询结果中的一个订单
 */
public class slOrderQueryData {
    private String orderNo;
    private String refNo;
    private String businessNo;
    private String orderAmount;
    private String currency;
    private String status;
    private Map<String, Object> channelAttrs;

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

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made by the caller show up in this
     * order; it is null until set.
     */
    public Map<String, Object> getChannelAttrs() {
        return channelAttrs;
    }

    public void setChannelAttrs(Map<String, Object> channelAttrs) {
        this.channelAttrs = channelAttrs;
    }
}
