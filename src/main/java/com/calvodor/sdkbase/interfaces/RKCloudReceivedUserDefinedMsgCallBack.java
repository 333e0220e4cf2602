package com.calvodor.sdkbase.interfaces;

/**
 * User-defined (PPM) messages received from the push service.
 */
public interface RKCloudReceivedUserDefinedMsgCallBack {

    void onReceivedUserDefinedMsg(String sender, String content);

    /**
     * @param msgs JSON array of {"sender":..., "content":...}
     */
    void onReceivedUserDefinedMsgs(String msgs);
}
