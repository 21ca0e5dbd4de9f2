package com.sl.model;

/**
 * One analytics config from RemoteConfigs or the remote _event_json keys. SetKeyValue derives the
 * storage keys of its counters from EventKey (or EventName when no key is given).
 */
public class slAnalyticsConfig {
    public String EventName;
    public String EventKey;
    public String EventKeyIdx;
    public String EventSingularKey;
    public String EventSingularKeyIdx;
    public int TimeType;
    public int Status;
    // The count, or revenue sum, at which a config logs its event (RemoteConfigManager.trackEvent).
    public double Value;

    public void SetKeyValue() {
        if (EventKey == null || EventKey.isEmpty()) {
            EventKey = EventName;
        }
        EventKeyIdx = EventKey + "_idx";
        EventSingularKey = EventKey + "_singular";
        EventSingularKeyIdx = EventKey + "_singular_idx";
    }
}
