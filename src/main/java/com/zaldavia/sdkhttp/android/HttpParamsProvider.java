/*
 * Holds one lazily created set of HTTP parameters with a 120-second socket read timeout and a
 * 10-second connect timeout. getParams writes the user agent onto that shared object before
 * returning it.
 */
package com.zaldavia.sdkhttp.android;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

final class HttpParamsProvider {
	private static HttpParamsProvider instance = null;

	private HttpParams params = null;

	private String userAgent = "rk_http(1.0)";

	private HttpParamsProvider() {
		params = new BasicHttpParams();

		// 设定超时参数
		HttpConnectionParams.setSoTimeout(params, 120000);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
	}

	/**
	 * 获取HttpParamsProvider的单例
	 */
	public static HttpParamsProvider getInstance() {
		if (instance == null) {
			instance = new HttpParamsProvider();
		}

		return instance;
	}

	/**
	 * 获取一个设置了UserAgent的HttpParams实例化对象，方便使用
	 */
	public final HttpParams getParams() {
		// Every caller gets this same mutable instance, so a change made by one caller is seen by
		// all later ones.
		HttpProtocolParams.setUserAgent(params, userAgent);
		return params;
	}
}
