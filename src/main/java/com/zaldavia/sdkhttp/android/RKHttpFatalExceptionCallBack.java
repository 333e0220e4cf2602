/*
 * Callback that receives an integer code; RKHttpKit keeps one instance of it, set through a
 * setter.
 */
package com.zaldavia.sdkhttp.android;

public interface RKHttpFatalExceptionCallBack {
	public abstract void onRKHttpFatalException(int code);
}
