package com.zaldavia.sdkhttp.android;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpHost;

public class RKHttpKit {

	/**
	 * These are static so that RKHttpLog can read the context and debug flag without an instance.
	 */
	static Context context = null;
	static boolean debugModel = false;

	private final static String TAG = RKHttpKit.class.getSimpleName();

	private static RKHttpKit instance = null;
	static RKHttpFatalExceptionCallBack fatalExceptionCallBack = null;

	private RKHttpClient client = null;

	private Map<String, HttpHost> hosts = null;

	/**
	 * Each construction overwrites the static context that RKHttpLog uses.
	 */
	private RKHttpKit(Context _context) {
		context = _context;
		client = new RKHttpClient(_context);
		hosts = new HashMap<String, HttpHost>();
	}

	/**
	 * Return the instance of RKHttpKit module. This module's unique in the APP.
	 * 
	 * @param _context
	 *            : app context.
	 */
	public static RKHttpKit getInstance(Context _context) {
		// Later calls ignore _context, so the first context passed is kept for the life of the
		// process.
		if (instance == null) {
			instance = new RKHttpKit(_context);
		}

		return instance;
	}

	/**
	 * set debug model log output(default false). Default app will not output
	 * log, if debugModel is false.
	 * 
	 * @param _debug
	 *            : debug model log output.
	 */
	public void setDebugModel(boolean _debug) {
		debugModel = _debug;
	}

	public void setOnRKHttpFatalExceptionCallBack(
			RKHttpFatalExceptionCallBack _callBack) {
		fatalExceptionCallBack = _callBack;
	}

	/**
	 * 设置根主机，destroyClient() 不会清除它
	 * 
	 * @param rootHost
	 *            : The host name of the root server.
	 * @param port
	 *            : The port of the root server.
	 */
	public void setRootHost(String rootHost, int port) {
		// Port 0 is accepted. Only an empty host name or a negative port is rejected, and it is
		// logged rather than thrown.
		if (TextUtils.isEmpty(rootHost) || port < 0) {
			RKHttpLog.w(TAG, "setRootHost--param is error.");
		} else {
			// The root host shares the map under a reserved key, so setHttpHost with the id
			// "rk-sdkhttp-root" replaces it.
			hosts.put("rk-sdkhttp-root", new HttpHost(rootHost, port));
		}
	}

	/**
	 * Return the rootHost. Please look at setRootHost(...)
	 * 
	 * @return rootHost value
	 */
	public HttpHost getRootHost() {
		return hosts.get("rk-sdkhttp-root");
	}

	/**
	 * set the HttpHost information into the host cache.
	 * 
	 * @param id
	 *            : The logic ID of host.
	 * @param httpHost
	 *            : The host name of Server.
	 * @param port
	 *            : The port of host of the server.
	 */
	public void setHttpHost(String id, String httpHost, int port) {
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(httpHost) || port < 0) {
			RKHttpLog.w(TAG, "setHttpHost--param is error.");
		} else {
			hosts.put(id, new HttpHost(httpHost, port));
		}
	}

	/**
	 * Return the HttpHost value which inside the host cache.
	 * 
	 * @param id
	 *            : The logic ID of host.
	 * @return The value of the HttpHost.
	 */
	public HttpHost getHttpHost(String id) {
		return hosts.get(id);
	}

	/**
	 * Remove all cached hosts except the root host and destroy the client.
	 */
	public void destroyClient() {
		// clean cache
		Set<Entry<String, HttpHost>> hostSet = hosts.entrySet();

		Iterator<Entry<String, HttpHost>> it = hostSet.iterator();
		// Entries are removed through the iterator, because calling hosts.remove inside this loop
		// would throw ConcurrentModificationException on a HashMap.
		while (it.hasNext()) {
			Map.Entry<java.lang.String, org.apache.http.HttpHost> entry = it
					.next();

			if (!entry.getKey().equals("rk-sdkhttp-root")) {
				it.remove();
			}
		}

		// client is not cleared here, so the null check in execute does not block later requests.
		client.destroy();
	}

	/**
	 * Execute a http request.
	 * 
	 * @param _request
	 *            : the request to execute.
	 */
	public void execute(RKHttpRequest _request) {
		// A null request is dropped without any log or callback.
		if (client == null || _request == null) {
			return;
		}

		client.execute(_request);
	}

	public void abortHttpRequest(String requestId) {
		client.abort(requestId);
	}
}
