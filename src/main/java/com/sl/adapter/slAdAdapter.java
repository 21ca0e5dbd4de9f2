package com.sl.adapter;

import android.os.Message;

import adapter.BaseAdapter;

import callback.AdLoadCallback;
import callback.RewardCallback;

import com.alibaba.fastjson2.JSONObject;

/**
 * 广告适配器基类: the ad module's init steps, its messages and its config ("Max" object). An
 * optional pre-bid adapter (Amazon) overrides init(String) and the load calls.
 */
public class slAdAdapter extends BaseAdapter {
    protected boolean isInit = false;
    //配置参数
    protected JSONObject mParaObject;

    protected void init() {
    }

    protected void initActivity() {
    }

    protected void initSdk() {
    }

    public void myHandleMessage(Message msg) {
    }

    public void init(String appId) {
    }

    public void loadInterstitial(String adUnitId, AdLoadCallback callback) {
    }

    public void loadRewardVideo(String adUnitId, RewardCallback callback) {
    }

    public void loadBanner(String adUnitId, AdLoadCallback callback) {
    }
}
