package com.calvodor.sdkbase;

/**
 * Result and progress of the SDK's HTTP requests.
 */
interface HttpCallback {

    void onThreadResponse(Result result);

    void onThreadProgress(Progress progress);
}
