package com.sl.ad.data;

import com.sl.util.slBundle;

import analytics.events.EventKeys;

import sdk.SdkManager;

import events.EventType;

/**
 * 广告漏斗打点: each step of the ad funnel (init, load, show, impression, click, revenue, close) as
 * one analytics event, sent over the event bus to PrinoRa.
 */
public class slAdAnalytics {
    private static String sPlatform = "";

    public static void SetPlatform(String platform) {
        sPlatform = platform;
    }

    public static void AnaInit() {
        send(EventKeys.SdkInit, slBundle.obtain());
    }

    public static void AnaInitSuccess() {
        send(EventKeys.SdkInitSuccess, slBundle.obtain());
    }

    /**
     * A revenue or load time below 0 is not sent.
     */
    public static void Analytics(String typeName, String eventKey, String placeId, String network, String extra, double revenue, long loadTime) {
        slBundle bundle = slBundle.create(EventKeys.NfType, typeName);
        bundle.putString(EventKeys.NfName, placeId);
        bundle.putString(EventKeys.NfSource, network);
        bundle.putString(EventKeys.NfErrorMsg, extra);
        if (revenue >= 0) {
            bundle.putString(EventKeys.NfValue, String.valueOf(revenue));
        }
        if (loadTime >= 0) {
            bundle.putString(EventKeys.NfTime, String.valueOf(loadTime));
        }
        send(eventKey, bundle);
    }

    private static void send(String eventName, slBundle bundle) {
        bundle.putString(EventKeys.AdPlatform, sPlatform);
        SdkManager.getEventBus().send(EventType.PrinoRaEvent, "TrackNBundle", eventName, bundle);
        bundle.recycle();
    }
}
