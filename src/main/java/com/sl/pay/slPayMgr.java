package com.sl.pay;

import com.alibaba.fastjson2.JSONArray;

import java.util.ArrayList;
import java.util.List;

import payment.PaymentHandler;

import sdk.SdkManager;

/**
 * The pay items of the config's "Pay" list, and the registered payment adapter.
 */
public class slPayMgr {
    private final List<slPayData> mPayList = new ArrayList<>();

    /**
     * Reads the pay items again; without a "Pay" list there are none.
     */
    public synchronized void load() {
        mPayList.clear();
        if (SdkManager.getConfig().getConfig() != null) {
            JSONArray list = SdkManager.getConfig().getConfig().getJSONArray("Pay");
            if (list != null) {
                mPayList.addAll(list.toJavaList(slPayData.class));
            }
        }
    }

    public synchronized slPayData findPayData(int payId) {
        for (slPayData payData : mPayList) {
            if (payData.mPayId == payId) {
                return payData;
            }
        }
        return null;
    }

    /**
     * The payment adapter, null until it registers.
     */
    public PaymentHandler getHandler() {
        return SdkManager.getInstance().findAdapter("sl_zalvitor_pay");
    }
}
