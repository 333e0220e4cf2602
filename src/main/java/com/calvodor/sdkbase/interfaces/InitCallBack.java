package com.calvodor.sdkbase.interfaces;

/**
 * Result of RKCloud.init.
 */
public interface InitCallBack {

    void onSuccess();

    /**
     * @param errorCode 1 network or bad server reply, 2 already initialised for this account,
     *            1001 authentication failed, 1009 banned user, other codes as the server sent them
     */
    void onFail(int errorCode);
}
