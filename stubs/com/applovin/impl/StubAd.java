// Stand-in for the AppLovin MAX SDK (not served here): its internals. One ad as a load delivers it,
// the errors a load or show reports, and the main-looper posting every callback goes through.
package com.applovin.impl;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class StubAd implements MaxAd {

    /** How long a load or a show takes before it reports, in ms. */
    public static final long DELAY_MS = 100;

    private final String adUnitId;
    private final MaxAdFormat format;
    // A small positive figure in USD, as a single impression pays.
    private final double revenue = 0.0005 + ThreadLocalRandom.current().nextDouble(0.01);
    private volatile String placement;

    public StubAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    /** Runs the task on the main looper DELAY_MS later. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, DELAY_MS);
    }

    public static boolean isEmpty(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty();
    }

    /** The error a load reports for an empty ad unit id. */
    public static MaxError loadError(String adUnitId) {
        return error(-1, "Invalid ad unit id: '" + adUnitId + "'");
    }

    /** The error a show reports when no ad is ready. */
    public static MaxError notReadyError() {
        return error(-24, "Ad is not ready");
    }

    private static MaxError error(int code, String message) {
        MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo() {
            public String getName() {
                return "stand-in";
            }

            public String getTestName() {
                return "";
            }

            public long getLatencyMillis() {
                return DELAY_MS;
            }

            public List<MaxNetworkResponseInfo> getNetworkResponses() {
                return Collections.emptyList();
            }
        };
        return new MaxError() {
            public int getCode() {
                return code;
            }

            public String getMessage() {
                return message;
            }

            public MaxAdWaterfallInfo getWaterfall() {
                return waterfall;
            }

            @Override
            public String toString() {
                return "MaxError{code=" + code + ", message=" + message + "}";
            }
        };
    }

    void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public double getRevenue() {
        return revenue;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getPlacement() {
        return placement;
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }
}
