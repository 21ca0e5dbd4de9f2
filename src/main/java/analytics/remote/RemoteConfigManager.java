/*
 * Holds analytics event configs taken from the app config's RemoteConfigs object, grouped by event
 * name, along with a memory cache over long values kept in Prefs. init must run before
 * lookups: it fills configsByEvent and timedConfigs and reads the debug and track-filter flags
 * from SdkManager storage. checkRemoteConfig later replaces or appends configs, but only for
 * events that are already loaded. The ad-blocking, debug and track-filter flags each live both in
 * a field and in persistent storage, and the setters write to both.
 */
package analytics.remote;

import android.os.Bundle;

import data.store.AppDataStore;
import firebase.FirebaseAdapter;
import com.alibaba.fastjson2.JSONObject;
import com.sl.model.slAnalyticsConfig;
import com.sl.util.debug.slDebug;

import analytics.events.Channel;
import analytics.events.EventKeys;

import sdk.SdkManager;

import com.alibaba.fastjson2.JSON;
import util.Prefs;
import util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RemoteConfigManager {
	/**
	 * Mirrors Prefs long values. getLong and loadLong fill it on the first read, defaulting
	 * to 0, and addLong and addLongAndTrack write to it and to prefs together.
	 */
	public Map longCache = new HashMap<>();
	/**
	 * Maps an EventName to a List of slAnalyticsConfig. Entries are created only while
	 * loadRemoteConfigs runs, so init called twice appends every config a second time.
	 */
	protected Map configsByEvent = new HashMap<>();
	/**
	 * Configs whose TimeType is 101, kept so that clearTimedConfigs can zero their stored
	 * counters.
	 */
	protected List timedConfigs = new ArrayList<>();
	// 0: not checked, 4: no revenue configs, 5: revenue configs present
	protected int checkState = 0;
	
	protected boolean adBlocking = false;
	/**
	 * Set to 1 once the BI_MI match succeeds and never reset, so a positive answer is cached while
	 * a negative one is checked again on the next call.
	 */
	private int biChannelState = 0;
	private final String debugKey = "gm_debug";
	private final String filterTrackKey = "gm_filter_track";
	private boolean active = false;
	private boolean isDebug = false;
	private boolean isFilterTrack = false;
	protected boolean ready = false;

	public RemoteConfigManager() {
	}

	private void loadDebugFlags() {
		this.isDebug = AppDataStore.getInstance().getBoolean(debugKey);
		this.isFilterTrack = AppDataStore.getInstance().getBoolean(filterTrackKey);
	}

	/**
	 * Each value under RemoteConfigs is itself a JSON string, parsed into one slAnalyticsConfig.
	 * SetKeyValue runs before EventName is read and before the config is stored.
	 */
	private void loadRemoteConfigs() {
		if(SdkManager.getConfig().getConfig()!=null)
		{
			JSONObject remoteConfigs = SdkManager.getConfig().getConfig().getJSONObject("RemoteConfigs");
			if(remoteConfigs!=null)
			{
				for(String key: remoteConfigs.keySet())
				{
					String configString = remoteConfigs.getString(key);
					slAnalyticsConfig config = JSON.parseObject(configString, slAnalyticsConfig.class);
					config.SetKeyValue();
					if(configsByEvent.containsKey(config.EventName))
					{
						List configs = (List) configsByEvent.get(config.EventName);
						Objects.requireNonNull(configs).add(config);
					}else
					{
						List configs = new ArrayList();
						configs.add(config);
						configsByEvent.put(config.EventName,configs);
					}

					// Timed configs are also filed under their event name above, so they appear in
					// both collections.
					if(config.TimeType == 101)
					{
						timedConfigs.add(config);
					}
				}
			}
			// The debug flags are read only when the app config exists.
			loadDebugFlags();
		}else{
			slDebug.LogE("sl_common", "mAdSceneObject is null");
		}
	}

	public void init(){
		loadRemoteConfigs();
	}

	/**
	 * Applies a single config given as JSON. Only Status 1 is applied, and the method logs how
	 * long it took.
	 */
	public void checkRemoteConfig(String config) {
		long start = TimeUtils.now();
		slAnalyticsConfig analyticsConfig = JSON.parseObject(config, slAnalyticsConfig.class);
		if(analyticsConfig.Status==1)
		{
			analyticsConfig.SetKeyValue();
			// An event with no list is dropped: this method never creates a new entry in
			// configsByEvent, so events missing at init stay missing.
			List list = getConfigs(analyticsConfig.EventName);
			if(list!=null)
			{
				boolean replaced = false;
				// replace the entry with the same key, otherwise append
				for (int i = 0; i < list.size(); i++) {
					slAnalyticsConfig temp = (slAnalyticsConfig) list.get(i);
					if (Objects.equals(analyticsConfig.EventKey, temp.EventKey)) {
						// Replacement removes the old entry and appends the new one, so the config
						// moves to the end of the list. The loop breaks straight away, which keeps
						// the index from being used on the changed list.
						list.remove(temp);
						list.add(analyticsConfig);
						replaced = true;
						break;
					}
				}
				if(!replaced) {
                    slDebug.LogD("sl_common", "CheckRemoteConfig add " , analyticsConfig.EventKey);
					list.add(analyticsConfig);
				}
			}
		}
		long time = TimeUtils.now() - start;
		slDebug.LogI("sl_common_bi", "CheckRemoteConfig = " + time);
	}

	/**
	 * Memoizes whether TotalAdsRevenue has configs: 5 means present and 4 means absent. Because
	 * checkRemoteConfig never adds events, the result cannot change after init. Calling this
	 * before init, though, would cache 4 for good.
	 */
	public boolean isRevenueReady(){
		if(checkState==4)
		{
			return false;
		}else if(checkState==5)
		{
			return true;
		}else
		{
			if(getConfigs(EventKeys.TotalAdsRevenue) != null)
			{
				checkState = 5;
				return true;
			}else{
				checkState = 4;
				return false;
			}
		}
	}


	/**
	 * For every timed config, writes 0 under its four key fields in Prefs and longCache, then
	 * empties the list.
	 */
	public void clearTimedConfigs() {

		if(timedConfigs != null)
		{
			for (int i = 0; i < timedConfigs.size(); i++) {
				slAnalyticsConfig temp = (slAnalyticsConfig) timedConfigs.get(i);
				addLong(temp.EventKey,0L,false);
				addLong(temp.EventKeyIdx,0L,false);
				addLong(temp.EventSingularKey,0L,false);
				addLong(temp.EventSingularKeyIdx,0L,false);
			}
			timedConfigs.clear();
		}
	}


	public boolean loadAdBlocking()
	{
		adBlocking = Prefs.getBoolean("AdBlocking");
		return adBlocking;
	}

	/**
	 * Returns the live list, so a caller's changes alter the stored configs. An unknown event
	 * returns null, not an empty list.
	 */
	public List getConfigs(String eventName)
	{
		if(configsByEvent.containsKey(eventName))
		{
			return  (List) configsByEvent.get(eventName);
		}
		return null;
	}

	public boolean isDebug(){
		return isDebug;
	}

	public boolean isFilterTrack() {
		return isFilterTrack;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * The first read loads the stored value, or 0 if none, and caches it; later reads return the
	 * cached value without touching prefs. loadLong follows the same steps.
	 */
	public Long getLong(String key){
		if(longCache.containsKey(key))
		{
			return (Long) longCache.get(key);
		}
		Long l = Prefs.getLong(key,0L);
		longCache.put(key,l);
		return l;
	}

	public Long loadLong(String key)
	{
		Long l = 0L;
		if(longCache.containsKey(key))
		{
			l = (Long) longCache.get(key);
		}else
		{
			l = Prefs.getLong(key,0L);
			longCache.put(key,l);
		}
		return l;
	}



	public boolean isActive() {
		return active;
	}

	/**
	 * The match is a substring test on the lib_bi_channel string, so any occurrence of the
	 * resolved BI_MI parameter counts, even inside a longer entry.
	 */
	public Boolean isBiChannelMi() {
		if(biChannelState==1)
		{
			return true;
		}else if(biChannelState==0)
		{
			String channels = SdkManager.getConfig().getOtherString("lib_bi_channel");
			String channel = Channel.BI_MI.getChannelParam();
			if(channels.contains(channel)){
				this.biChannelState = 1;
				return true;
			}
		}
		return false;
	}

	/**
	 * A key that is missing from the JSON reads as false and so turns its flag off. Storage is
	 * written only when a value changes. A null parse result returns quietly, while parse errors
	 * are rethrown unchecked.
	 */
	public void updateDebugFlags(String debugJson) {
		try{
			JSONObject json = JSONObject.parseObject(debugJson);
			if(json==null)
				return;
			boolean newValue = json.getBooleanValue(debugKey);
			if(newValue!=isDebug)
			{
				isDebug = newValue;
				AppDataStore.getInstance().saveBooleanAsync(debugKey,isDebug);
			}

			newValue = json.getBooleanValue(filterTrackKey);
			if(newValue!= isFilterTrack)
			{
				isFilterTrack = newValue;
				AppDataStore.getInstance().saveBooleanAsync(filterTrackKey,isFilterTrack);
			}
		}catch (Exception ex){
			throw new RuntimeException(ex);
		}
	}

	public void setAdBlocking(boolean flag)
	{
		this.adBlocking = flag;
		Prefs.putBoolean("AdBlocking",adBlocking);
	}

	/**
	 * Accumulation adds to the current value (loadLong). With 5 stored, adding 3 with add set
	 * writes 8 to the cache and to prefs.
	 */
	public void addLong(String key,Long value,boolean add)
	{
		if(add)
		{
			value += loadLong(key);
		}
		longCache.put(key,value);
		Prefs.putLong(key,value);
	}

	/**
	 * Follows exactly the same steps as addLong.
	 */
	public void addLongAndTrack(String key,Long value,boolean add)
	{
		if(add)
		{
			value += loadLong(key);
		}
		longCache.put(key,value);
		Prefs.putLong(key,value);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Adds the ad revenue, in micros, against the configs of the event (trackEvent), logged with
	 * its sum in USD.
	 */
	public void trackRevenue(String event, double value)
	{
		trackEvent(event, Math.round(value * 1000000), 1000000L, "USD");
	}

	/**
	 * Adds the amount to the counter of each config of the event, where unit is one Value. Once a
	 * counter reaches its config's Value it is logged under the config's EventKey with the sum (and
	 * the currency, if any), starts again from 0, and the EventKeyIdx counter counts the log. An
	 * event with no configs is not counted.
	 */
	public void trackEvent(String event, long amount, long unit, String currency)
	{
		List list = getConfigs(event);
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			slAnalyticsConfig config = (slAnalyticsConfig) list.get(i);
			loadLong(config.EventKey);
			addLongAndTrack(config.EventKey, amount, true);
			long total = getLong(config.EventKey);
			if (total >= config.Value * unit) {
				Bundle params = new Bundle();
				params.putDouble("value", total / (double) unit);
				if (currency != null) {
					params.putString("currency", currency);
				}
				FirebaseAdapter.getInstance().logEvent(config.EventKey, params);
				addLong(config.EventKey, 0L, false);
				loadLong(config.EventKeyIdx);
				addLong(config.EventKeyIdx, 1L, true);
			}
		}
	}
}
