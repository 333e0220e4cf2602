package com.zaldavia.sdkhttp.android;

import java.io.File;
import java.util.HashMap;

import org.apache.http.HttpHost;

/**
 * One request for RKHttpKit.execute. url is a path resolved against host, or an absolute URL.
 */
public class RKHttpRequest {

	public enum Method {
		GET, POST
	}

	/**
	 * TEXT replies are read into RKHttpResult.values; FILE replies are written to filePath.
	 */
	public enum RequestType {
		TEXT, FILE
	}

	public int type;
	public HttpHost host;
	public String url;

	public HashMap<String, String> params;
	public HashMap<String, File> files;
	public RKHttpCallback mHttpCallback;

	public String requesterId;
	public String filePath;
	public Method method = Method.POST;
	public RequestType requestType = RequestType.TEXT;

	public Object obj;
	public String arg0;

	public RKHttpRequest(int _type, HttpHost _host, String _url) {
		type = _type;
		host = _host;
		url = _url;
	}

	public RKHttpRequest(int _type, HttpHost _host, String _url, RequestType _requestType) {
		this(_type, _host, _url);
		requestType = _requestType;
	}
}
