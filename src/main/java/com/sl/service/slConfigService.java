/*
 * Reads an asset, removes two characters, decodes the rest with ConfigCodec and parses what
 * follows an 8-character prefix as JSON, which every getter then reads. Until onCreate has parsed
 * a config, mConfigJson is null: getParam hands back the key itself, and the Other getters log an
 * error and return their defaults. Each section field is filled on first access, by getParam or
 * setOtherConfig, and cleared again by onCreate. findConfig and _testIdx record how far the last
 * load got, so findConfigErrorLog can report it.
 */
package com.sl.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.sl.util.debug.slDebug;

import utils.AssetReader;
import utils.ConfigCodec;
import util.TimeUtils;

/**
 * Loads one encoded config JSON from an asset and exposes its "ParamKeyValue" and "Other"
 * sections. Each section is cached on first use, until the next onCreate.
 */
public class slConfigService {

    /**
     * Stage marker: 0 before the asset is read, 1 once it has been read, and 2 after a successful
     * parse.
     */
    private int _testIdx;
    private String jsonFileName;
    public boolean findConfig = false;

    private JSONObject mConfigJson;
    protected JSONObject mParamObject;
    protected  JSONObject mOtherObject;

    /**
     * Logs only when the last onCreate did not reach the end of its try block; the message carries
     * the file name and the stage index.
     */
    public void findConfigErrorLog() {
        if (!this.findConfig)
        {
            String errorMsg = "read String From Asset error:" + this.jsonFileName + ", _testIdx = " + this._testIdx;
            slDebug.LogE("sl_common", new Exception(errorMsg));
        }
    }

    public JSONObject getConfig(){
        return this.mConfigJson;
    }

    public boolean getOtherBool(String key)
    {
        this.setOtherConfig();
        // parseBoolean gives true only for "true" in any letter case, so an empty string or a
        // missing key both give false.
        String value = getOtherString(key);
        if (value != null)
        { return Boolean.parseBoolean(value); }
        return false;
    }

    public int getOtherInteger(String key)
    {
        this.setOtherConfig();
        // getIntValue returns a primitive, so a key that is absent from the section also comes
        // back as 0.
        if (this.mOtherObject != null)
        { return this.mOtherObject.getIntValue(key); }
        return 0;
    }

    public int getOtherStrToInt(String key)
    {
        // Only a null value, meaning the key is missing, falls back to 0; the empty string
        // returned when the section is absent, or any non-numeric text, makes parseInt throw
        // NumberFormatException.
        String valueStr = this.getOtherString(key);
        if (valueStr != null)
        { return Integer.parseInt(valueStr); }
        return 0;
    }

    public String getOtherString(String key)
    {
        this.setOtherConfig();
        // Returns "" when there is no Other section; when the section exists but lacks the key,
        // the result is whatever getString returns for an absent key.
        String value = "";
        if (this.mOtherObject != null)
        { value = this.mOtherObject.getString(key); }
        return value;
    }

    public String getParam(String key){
        // The section is looked up once; while mConfigJson is null, the lookup is tried again on
        // every call.
        if (this.mParamObject == null)
        {
            if (this.mConfigJson != null)
            { this.mParamObject = this.mConfigJson.getJSONObject("ParamKeyValue"); }
            else
            { slDebug.LogE("param object is null"); }
        }
        if (this.mParamObject != null && this.mParamObject.containsKey(key))
        {
            return this.mParamObject.getString(key);
        }
        else
        {
            slDebug.LogW("sl_common", key, " is not found!");
        }
        // Falls back to the key itself, so getParam("title") with no matching entry returns
        // "title".
        return key;
    }

    public void onCreate(Context context, String fileName){
        // Reset first so that a failed reload reports as not found, and the sections are read
        // again from the new config.
        this.findConfig = false;
        this._testIdx = 0;
        this.mParamObject = null;
        this.mOtherObject = null;
        this.jsonFileName = fileName;
        try {
            double st = TimeUtils.currentMillis();
            String fileContent = AssetReader.readText(context, fileName);
            _testIdx = 1;
            // Empty content is only logged here; the substring calls below then throw, the catch
            // logs the failure, and findConfig stays false.
            if (TextUtils.isEmpty(fileContent)) {
                slDebug.LogE("sl_common", new Exception("config json parse error content is empty"));
            }
            // Drop the character at index 10 and the last character, decode, then skip the 8-char prefix
            String decodeContent = ConfigCodec.decode(fileContent.substring(0, 10) + fileContent.substring(11, fileContent.length() - 1));
            // Decoded characters 0–7 are dropped and the rest must be a JSON object. For example,
            // a 20-character asset keeps indices 0–9 and 11–18, which is 18 characters passed to
            // decode.
            mConfigJson = JSON.parseObject(decodeContent.substring(8));
            double et = TimeUtils.currentMillis();
            String timeDesc = String.valueOf(et - st);
            slDebug.LogD("sl_common", "time=", timeDesc);
            // Set only once parsing has returned without throwing.
            findConfig = true;
            _testIdx = 2;
        } catch (Exception e) {
            slDebug.LogE("sl_common", new Exception("config json parse error:" + e.getMessage()));
        }
        // mConfigJson is not cleared by the reset above, so after a failed reload it still holds
        // the previous object and this check stays silent.
        if (mConfigJson == null) {
            slDebug.LogE("sl_common", new Exception("config json parse error is null"));
        }

    }

    /**
     * Called by each Other getter, including through getOtherString; once mOtherObject is set,
     * later calls skip the lookup.
     */
    public void setOtherConfig()
    {
        if (this.mOtherObject == null)
        {
            if (this.mConfigJson != null)
            {
                this.mOtherObject = this.mConfigJson.getJSONObject("Other");
            }
            else
            {
                slDebug.LogE("other object is null");
            }
        }

    }
}
