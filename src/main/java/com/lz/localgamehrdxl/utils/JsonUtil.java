/*
 * Null-tolerant helpers over org.json. Two of them parse a string into a JSONObject or a JSONArray
 * and give null instead of throwing. Five read a typed value by key and return the supplied
 * default, or null, when the object is null, the key is empty or absent, or the value cannot be
 * converted.
 */
package com.lz.localgamehrdxl.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {

    /**
     * 解析jsonobject
     */
    public static JSONObject JsonStringFormat(String jsonString) {
        JSONObject jsonObject = null;
        // Empty input ends the tokenizer at once and raises JSONException, so the result is null.
        JSONTokener jsonParser = new JSONTokener(jsonString);
        try {
            // A valid JSON value that is not an object gives null as well.
            jsonObject = (JSONObject) jsonParser.nextValue();
        } catch (JSONException | ClassCastException e) {

        }

        return jsonObject;
    }

    /**
     * 解析jsonarray
     */
    public static JSONArray JsonListFormat(String jsonString) {
        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            // A malformed string or a non-array string prints a trace and returns null.
            e.printStackTrace();
        }

        return jsonArray;
    }

    public static int getIntInJson(JSONObject json, String key, int defaultValue) {
        int value = defaultValue;
        if (null != json && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                // getInt coerces where it can, so the numeric string "12" gives 12 and 3.7 gives
                // 3; a non-numeric string falls back to the default.
                value = json.getInt(key);
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static boolean getBooleanInJson(JSONObject json, String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (null != json && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                // getBoolean also accepts the strings "true" and "false", ignoring case.
                value = json.getBoolean(key);
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static String getStringInJson(JSONObject json, String key, String defaultValue) {
        String value = defaultValue;
        if (null != json && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                // Non-string values are converted to their text form, so 5 becomes "5".
                value = json.getString(key);
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static JSONArray getJSONArrayInJson(JSONObject json, String key) {
        JSONArray value = null;
        if (null != json && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                // A key holding anything other than an array yields null, the same as a missing
                // key.
                value = json.getJSONArray(key);
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static JSONObject getJsonInJson(JSONObject json, String key) {
        JSONObject value = null;
        if (null != json && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                value = json.getJSONObject(key);
            } catch (Exception e) {
            }
        }
        return value;
    }
}
