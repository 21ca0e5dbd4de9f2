package track;

import com.sl.ad.data.slAdRevenueData;

import org.json.JSONObject;

/**
 * A tracking adapter (sl_singular, sl_adjust, sl_appsflyer, sl_pangle_track): ad revenue and
 * custom events.
 */
public interface TrackAdapter {
    void trackAdRevenue(slAdRevenueData data);

    void trackEvent(String eventName, JSONObject properties);
}
