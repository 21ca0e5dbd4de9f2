/*
 * Loads Java Properties files from the app's assets as UTF-8: init reads a fixed asset into
 * properties, initChannelProperties reads a named asset into m_channelProperties, and the getters
 * look keys up in these. If a getter runs before its matching init, the field is null, the
 * NullPointerException is caught and printed, and null is returned. A missing asset or a read
 * failure is printed and leaves an empty Properties object, so lookups return null.
 * getPropertiesToLoadDex reads the fixed asset again on every call and never touches the
 * singleton.
 */
package com.sl.service;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

@Deprecated
public class slPropertyService {
    public static slPropertyService mPropertyInstance;

    public Context context;
    public Properties properties;
    public Properties m_channelProperties;

    public static slPropertyService getInstance() {
        if (mPropertyInstance == null) {
            mPropertyInstance = new slPropertyService();
        }
        return mPropertyInstance;
    }

    public void init(Context context) {
        this.context = context;
        properties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(this.context.getAssets().open("property.tex"), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * @param fileName 渠道配置的资源文件名
     */
    public void initChannelProperties(Context context,String fileName){
        // An existing context from init is kept; the passed context is used only when none has
        // been stored yet.
        if(this.context == null) {
            this.context = context;
        }
        m_channelProperties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(this.context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            m_channelProperties.load(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param key Key的键
     * @return value
     */
    public String getPropertie(String key){
        String value = null;
        try {
            value = properties.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * @param key Key的键
     * @return value
     */
    public String getChannelPropertie(String key){
        String value = null;
        try {
            value = m_channelProperties.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static String getPropertiesToLoadDex(String key, Activity activity){
        Properties properties = new Properties();
        String linkUrl = null;
        // A fresh Properties object per call, so a missing key or a failed read returns null.
        try (InputStreamReader reader = new InputStreamReader(activity.getAssets().open("property.tex"), StandardCharsets.UTF_8)) {
            properties.load(reader);
            linkUrl = properties.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linkUrl;
    }
}
