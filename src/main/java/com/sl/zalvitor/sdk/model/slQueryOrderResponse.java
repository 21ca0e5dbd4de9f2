/*
 * Order-query response whose data is a list of orders; getFirstOrder() saves callers the null and
 * empty checks when they read only one order.
 */
package com.sl.zalvitor.sdk.model;

import java.util.List;

/**
 * 订单查询响应 (orderQueryV2)，data 为订单列表
 */
public class slQueryOrderResponse extends slZalvitorResponse<List<slOrderQueryData>> {
    public slQueryOrderResponse(int code, String message, List<slOrderQueryData> data) {
        super(code, message, data);
    }

    /**
     * 第一个订单，没有订单时为 null
     */
    public slOrderQueryData getFirstOrder() {
        return getData() == null || getData().isEmpty() ? null : getData().get(0);
    }
}
