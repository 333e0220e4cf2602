/*
 * Reads the sender and content fields of a PPM push message from JSON and writes them back as a
 * JSON string under the type name PPM.
 */
package com.calvodor.sdkbase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User-defined message: "PPM,{"sender":"...","content":"..."}".
 */
class PPM extends PushMsg {

    private static final String TAG = PPM.class.getSimpleName();

    String sender;
    String content;

    static PPM parseNotifyMsg(JSONObject json) {
        PPM msg = new PPM();
        msg.sender = getString(json, "sender");
        msg.content = getString(json, "content");
        return msg;
    }

    @Override
    public String getType() {
        return "PPM";
    }

    @Override
    public String getJson() {
        // A null sender or content makes put remove that key, so the JSON then lacks it.
        JSONObject json = new JSONObject();
        try {
            json.put("sender", sender);
            json.put("content", content);
        } catch (JSONException e) {
            RKCloudLog.e(TAG, "getJson -- error info=" + e.getMessage());
        }
        return json.toString();
    }
}
