/*
 * Base type for push messages; its build factory turns a raw string of the form type,json into a
 * subclass. The text before the first comma picks the type and the rest is parsed as a JSON
 * object; only "PPM" is recognised, through PPM.parseNotifyMsg. The static getters read a field
 * from a JSONObject and return a default instead of throwing.
 */
package com.calvodor.sdkbase;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息解析及具体业务处理抽象类
 */
abstract class PushMsg {

    private static final String TAG = PushMsg.class.getSimpleName();

    public static PushMsg build(String msg) {
        PushMsg pushMsg = null;

        // Empty, null or comma-free input yields null. For example, "PPM,{\"a\":1,\"b\":2}" gives
        // type "PPM" and info "{\"a\":1,\"b\":2}"; commas inside the JSON stay in info because
        // only the first comma splits.
        if (!TextUtils.isEmpty(msg) && msg.indexOf(",") >= 0) {
            // 第一个逗号为分隔符
            String type = msg.substring(0, msg.indexOf(","));
            String info = msg.substring(msg.indexOf(",") + 1);

            try {
                JSONObject json = new JSONObject(info);
                if ("PPM".equals(type)) {
                    pushMsg = PPM.parseNotifyMsg(json);
                }
            } catch (Exception e) {
                RKCloudLog.e(TAG, "build -- error info=" + e.getMessage());
            }

        }

        return pushMsg;
    }

    static String getString(JSONObject json, String key) {
        // Stays null when the key is missing or the lookup fails.
        String value = null;
        try {
            value = json.getString(key);
        } catch (JSONException e) {
            RKCloudLog.w(TAG, "getString -- not find key =" + key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    static int getInt(JSONObject json, String key) {
        // -1 marks a missing or unreadable value and cannot be told apart from a stored -1;
        // getLong uses the same default.
        int value = -1;
        try {
            value = json.getInt(key);
        } catch (JSONException e) {
            RKCloudLog.w(TAG, "getInt -- not find key =" + key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    static long getLong(JSONObject json, String key) {
        long value = -1;
        try {
            value = json.getLong(key);
        } catch (JSONException e) {
            RKCloudLog.w(TAG, "getLong -- not find key =" + key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public abstract String getType();

    public abstract String getJson();

}
