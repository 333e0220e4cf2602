package com.zaldavia.sdkhttp.android;

/**
 * Subclasses receive both the final result and the progress updates of a request.
 */
public abstract class RKHttpCallback {
	/**
	 * Callback method of http.
	 * @param response The response of the http request.
	 */
	public abstract void onThreadResponse(RKHttpResult response);
	public abstract void onThreadProgress(RKHttpProgress progress);
}
