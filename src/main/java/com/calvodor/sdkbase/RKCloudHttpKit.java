/*
 * Sends the SDK's form POSTs to the root host and turns replies into Result objects. The static
 * post runs on the caller's thread and reports any network, HTTP or JSON problem as NO_NETWORK.
 * One instance is made per init with that login's account and session and registers itself as
 * BaseHttpManager's callback; an LPS notice makes it fetch waiting messages on a new thread and
 * pass the Result to BaseHttpManager.onThreadResponse, while doCallBack turns fetch results into
 * deliveries or fatal exceptions.
 */
package com.calvodor.sdkbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's requests to the root host: POST form fields to http://<root host>:<port>/1.0/<name>, reply
 * {"code": <int>, "values": {...}}.
 */
class RKCloudHttpKit implements BaseHttpManager.CallBack {

    private static final String TAG = RKCloudHttpKit.class.getSimpleName();

    static final int TYPE_INIT = 1;
    static final int TYPE_GET_MESSAGES = 2;

    static final int OK = 0;
    static final int NO_NETWORK = 1; // network error or a reply that is not {"code": ...}
    static final int BANNED_USER = 1009;
    static final int INVALID_SESSION = 1011; // the account was initialised elsewhere

    private final String account;
    private final String session;

    RKCloudHttpKit(InitData initData) {
        account = initData.account;
        session = initData.session;
        BaseHttpManager.getInstance().setCallBack(this);
    }

    /**
     * The LPS says new messages are waiting: fetch them off the calling thread.
     */
    void handleLpsNotify() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getMessages();
            }
        }).start();
    }

    // One request at a time, so messages are handed on in the order the server gave them
    private synchronized void getMessages() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("session", session);
        Result result = post(TYPE_GET_MESSAGES, "/1.0/GetMessages", params);

        // Checked after the blocking request, so a fetch begun before unInit or a new init drops
        // its result instead of passing on messages of an old login.
        if (this != RKCloud.rkCloudHttpKit) {
            RKCloudLog.w(TAG, "getMessages -- RKCloud is uninit, so ignore.");
            return;
        }
        BaseHttpManager.getInstance().onThreadResponse(result);
    }

    @Override
    public void doCallBack(Result result) {
        // Only message fetches are handled; results of other types are ignored here.
        if (TYPE_GET_MESSAGES != result.type) {
            return;
        }

        if (OK == result.opCode) {
            if (null != result.messages && result.messages.size() > 0) {
                // Copied into an ArrayList because deliverMessages takes one while Result holds a
                // List.
                RKCloud.deliverMessages(new ArrayList<String>(result.messages));
            }
        } else if (INVALID_SESSION == result.opCode) {
            // INVALID_SESSION (1011) maps to fatal reason 1, kicked; BANNED_USER (1009) maps to
            // reason 2, banned.
            RKCloud.onFatalException(1);
        } else if (BANNED_USER == result.opCode) {
            RKCloud.onFatalException(2);
        } else {
            RKCloudLog.w(TAG, "doCallBack -- get messages failed, code=" + result.opCode);
        }
    }

    /**
     * POST the form fields (UTF-8) to path on the root host and read the reply. Runs on the calling
     * thread.
     */
    static Result post(int type, String path, HashMap<String, String> params) {
        Result result = new Result(type);
        // opCode starts as NO_NETWORK and is set only by a parse that reached its end, so every
        // early exit reports 1.
        result.opCode = NO_NETWORK;

        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Example: {account="a b", pwd="x&y"} becomes account=a+b&pwd=x%26y, with the pairs in
            // HashMap order; a null value gives just "key=".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (null != entry.getValue()) {
                    body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            byte[] data = body.toString().getBytes("UTF-8");

            URL url = new URL("http://" + RKCloud.rootHost + ":" + RKCloud.rootPort + path);
            conn = (HttpURLConnection) url.openConnection();
            // 10 s to connect and 120 s for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(120000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The fixed length must match the bytes written below, and lets the body stream
            // without being buffered or chunked.
            conn.setFixedLengthStreamingMode(data.length);

            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }

            int status = conn.getResponseCode();
            // Only HTTP 200 is parsed; any other status leaves NO_NETWORK.
            if (HttpURLConnection.HTTP_OK == status) {
                parse(result, read(conn.getInputStream()));
            } else {
                RKCloudLog.w(TAG, "post -- " + path + " http status=" + status);
            }
        } catch (IOException e) {
            RKCloudLog.e(TAG, "post -- " + path + " error info=" + e.getMessage());
        } catch (JSONException e) {
            RKCloudLog.e(TAG, "post -- " + path + " bad reply, info=" + e.getMessage());
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Reads to end of stream in 4 KB steps, then decodes all bytes at once as UTF-8 so a character
     * split across reads stays whole; the stream is closed even on error.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Fills the result only after every field has been read, so a JSONException from a missing
     * "code", a non-array "messages" or a bad value leaves it untouched. Example:
     * {"code":0,"values":{"session":"s","lps_port":1883}} gives values session="s",
     * lps_port="1883" and no messages.
     */
    private static void parse(Result result, String reply) throws JSONException {
        JSONObject json = new JSONObject(reply);
        int code = json.getInt("code");

        HashMap<String, String> values = new HashMap<String, String>();
        List<String> messages = new ArrayList<String>();
        JSONObject jsonValues = json.optJSONObject("values");
        if (null != jsonValues) {
            Iterator<String> keys = jsonValues.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if ("messages".equals(key)) {
                    JSONArray jsonMessages = jsonValues.getJSONArray(key);
                    for (int i = 0; i < jsonMessages.length(); i++) {
                        messages.add(jsonMessages.getString(i));
                    }
                } else {
                    // getString coerces non-string values, so numbers arrive as their text.
                    values.put(key, jsonValues.getString(key));
                }
            }
        }

        result.values = values;
        result.messages = messages;
        result.opCode = code;
    }
}
