package com.calvodor.sdkbase.interfaces;

/**
 * Account state errors found by the SDK after init.
 */
public interface RKCloudFatalExceptionCallBack {

    /**
     * @param reason 1 the account was initialised elsewhere (kicked), 2 the account is banned
     */
    void onRKCloudFatalException(int reason);
}
