/*
 * Forwards HTTP results and incoming push messages to application callbacks held by one shared
 * instance. onThreadResponse passes each Result straight to the CallBack given to setCallBack, and
 * progress reports are ignored. setUserDefinedMsgCallBack stores the user-defined message listener
 * and registers this instance with RKCloud under key 0. After that, onMessageReceive copies each
 * batch and hands it to processReceivedMsgs2. That method parses every string with PushMsg.build
 * and keeps only "PPM" results. It delivers one as a sender/content pair, or several as a single
 * JSON array string.
 */
package com.calvodor.sdkbase;

import com.calvodor.sdkbase.interfaces.RKCloudReceivedUserDefinedMsgCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果回调及自定义消息分发
 */
class BaseHttpManager implements HttpCallback, RKCloud.MessageCallBack {

    private static final String TAG = BaseHttpManager.class.getSimpleName();

    // 回调接口
    private CallBack callBack;

    private static BaseHttpManager instance;
    private RKCloudReceivedUserDefinedMsgCallBack userDefinedMsgCallBack;

    private BaseHttpManager() {

    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so callbacks
     * set through it are shared by every caller.
     */
    public static BaseHttpManager getInstance() {
        if (instance == null) {
            instance = new BaseHttpManager();
        }
        return instance;
    }

    // 请求结果回调
    public interface CallBack {

        void doCallBack(Result result);
    }

    // 设置请求结果回调
    public final void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public final void setUserDefinedMsgCallBack(RKCloudReceivedUserDefinedMsgCallBack cb) {
        this.userDefinedMsgCallBack = cb;
        // Messages reach onMessageReceive only after this registration, so nothing is delivered
        // until a listener has been set.
        RKCloud.setMessageCallBack(0, this);
    }

    /**
     * 连接回调
     */
    @Override
    public void onThreadResponse(Result result) {
        // callBack is used without a null check, so setCallBack must run before any request
        // completes.
        callBack.doCallBack(result);
    }

    /**
     * 进度回调
     */
    @Override
    public void onThreadProgress(Progress progress) {

    }

    @Override
    public void onMessageReceive(ArrayList<String> messages) {
        if (null != messages && messages.size() > 0) {
            // Builds a new list so that later changes to the caller's list do not affect the
            // synchronized processing below.
            List<String> datas = new ArrayList<String>();
            datas.addAll(messages);
            processReceivedMsgs2(datas);
        }
    }

    // 按块处理消息，保证处理消息的时序性
    private synchronized void processReceivedMsgs2(List<String> messages) {

        // The synchronized method handles one batch at a time, so listener calls from two batches
        // never interleave.
        if (messages.size() == 0) {
            return;//消息集合为空，不处理
        }

        // Strings that PushMsg.build cannot parse come back as null and are skipped, as are
        // results whose type is not "PPM".
        List<PPM> customMessages = new ArrayList<PPM>(messages.size());

        for (String msg : messages) {
            PushMsg pushMsg = PushMsg.build(msg);
            if (pushMsg != null) {
                if ("PPM".equals(pushMsg.getType())) {
                    customMessages.add((PPM) pushMsg);
                }
            }
        }

        if (customMessages.size() > 0) {
            // One message goes to onReceivedUserDefinedMsg with sender and content as separate
            // arguments; three PPM strings instead produce a single onReceivedUserDefinedMsgs call
            // carrying a three-element array of {sender, content} objects.
            if (1 == customMessages.size()) {
                if (null != userDefinedMsgCallBack) {
                    PPM customMessage = customMessages.get(0);
                    userDefinedMsgCallBack.onReceivedUserDefinedMsg(customMessage.sender, customMessage.content);
                }
            } else {
                JSONArray jsonArr = new JSONArray();
                for (PPM customMessage : customMessages) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("sender", customMessage.sender);
                        json.put("content", customMessage.content);
                        jsonArr.put(json);
                    } catch (JSONException e) {
                        // A message that fails to serialize is logged and left out of the array,
                        // while the others are still delivered.
                        RKCloudLog.e(TAG, "processReceivedMsgs()--create json array error, info=" + e.getMessage());
                    }
                }
                // With no listener set, the built array is discarded.
                if (null != userDefinedMsgCallBack) {
                    userDefinedMsgCallBack.onReceivedUserDefinedMsgs(jsonArr.toString());
                }
            }
        }
    }
}
