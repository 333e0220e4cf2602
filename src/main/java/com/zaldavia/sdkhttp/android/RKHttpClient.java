/*
 * Runs HTTP requests off the calling thread. execute hands each request to a thread pool, and
 * doRequest builds a GET or a POST (form-encoded, or multipart with upload progress), sends it on
 * a shared pooled client and turns the status or JSON body into an RKHttpResult. That result goes
 * to the request's callback on the worker thread. Requests in flight are kept in a map so they can
 * be aborted, and the client and pool are created lazily and rebuilt after destroy.
 */
package com.zaldavia.sdkhttp.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Runs RKHttpRequests on a thread pool. A TEXT reply is a JSON object {"code": int, "values":
 * {...}}: code becomes opCode, and each value becomes a string in RKHttpResult.values (nested
 * arrays and objects as their JSON text).
 */
class RKHttpClient {

	private final static String TAG = RKHttpClient.class.getSimpleName();

	private final static String UTF8 = "UTF-8";

	private Context context;
	private DefaultHttpClient httpClient = null;
	private ExecutorService executor = null;
	/**
	 * Keyed by requesterId, or by an identity hash when there is none; a second request with the
	 * same requesterId replaces the first in this map, so abort reaches only the later one.
	 */
	private Map<String, HttpRequestBase> running = new ConcurrentHashMap<String, HttpRequestBase>();

	RKHttpClient(Context _context) {
		context = _context;
	}

	/**
	 * Created on first use and shared by all worker threads; the pool allows 20 connections in
	 * total and 10 per route, and synchronized keeps two workers from each building a client.
	 */
	private synchronized DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
			manager.setMaxTotal(20);
			manager.setDefaultMaxPerRoute(10);
			httpClient = new DefaultHttpClient(manager, HttpParamsProvider.getInstance().getParams());
		}
		return httpClient;
	}

	private synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	void execute(final RKHttpRequest request) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				RKHttpResult result = doRequest(request);
				if (result == null) {
					return; // aborted by the caller
				}
				// Session and ban codes go to the global handler as 1 and 2, and the request's own
				// callback still receives the result afterwards.
				if (result.opCode == RKHttpResponseCode.INVALID_SESSION
						|| result.opCode == RKHttpResponseCode.BANNED_USER) {
					if (null != RKHttpKit.fatalExceptionCallBack) {
						RKHttpKit.fatalExceptionCallBack.onRKHttpFatalException(
								result.opCode == RKHttpResponseCode.INVALID_SESSION ? 1 : 2);
					}
				}
				if (null != request.mHttpCallback) {
					request.mHttpCallback.onThreadResponse(result);
				}
			}
		});
	}

	void abort(String requesterId) {
		if (requesterId == null) {
			return;
		}
		// Removing before aborting leaves nothing for the worker's finally block to remove; the
		// abort makes the execute call throw, and doRequest then returns null so no callback runs.
		HttpRequestBase httpRequest = running.remove(requesterId);
		if (httpRequest != null) {
			httpRequest.abort();
		}
	}

	/**
	 * Shares the lock with the lazy getters, so it cannot interleave with a worker creating the
	 * client; the next request after it builds a fresh client and pool.
	 */
	synchronized void destroy() {
		Iterator<HttpRequestBase> it = running.values().iterator();
		while (it.hasNext()) {
			it.next().abort();
		}
		running.clear();
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private RKHttpResult doRequest(final RKHttpRequest request) {
		// The result echoes type, requesterId, obj and arg0 so callbacks can tell requests apart,
		// even after an early failure.
		final RKHttpResult result = new RKHttpResult(request.type);
		result.requesterId = request.requesterId;
		result.obj = request.obj;
		result.arg0 = request.arg0;

		if (!isNetworkAvailable()) {
			result.opCode = RKHttpResponseCode.NO_NETWORK;
			return result;
		}

		HttpRequestBase httpRequest = null;
		String key = request.requesterId != null ? request.requesterId : Integer.toHexString(System.identityHashCode(request));
		try {
			// Only absolute http or https URLs are used as given; any other url is appended to the
			// request host.
			String uri = request.url.startsWith("http://") || request.url.startsWith("https://")
					? request.url : request.host.toURI() + request.url;
			if (request.method == RKHttpRequest.Method.GET) {
				if (request.params != null && !request.params.isEmpty()) {
					// Example: url "/flights?day=1" with params {no=A1} becomes
					// "/flights?day=1&no=A1"; without an existing query a "?" is used instead.
					uri += (uri.contains("?") ? "&" : "?") + URLEncodedUtils.format(toPairs(request.params), UTF8);
				}
				httpRequest = new HttpGet(uri);
			} else {
				HttpPost post = new HttpPost(uri);
				if (request.files != null && !request.files.isEmpty()) {
					// An array so the anonymous listener can read the total that is set once all
					// parts are added; a total of 0 or less sends no progress.
					final long[] total = new long[1];
					ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressListener() {
						@Override
						public void onProgress(int bytesWritten) {
							if (total[0] > 0 && null != request.mHttpCallback) {
								request.mHttpCallback.onThreadProgress(new RKHttpProgress(request.type,
										request.requesterId, (int) (bytesWritten * 100L / total[0])));
							}
						}
					});
					if (request.params != null) {
						for (Map.Entry<String, String> e : request.params.entrySet()) {
							entity.addPart(e.getKey(), new StringBody(e.getValue() == null ? "" : e.getValue(),
									java.nio.charset.Charset.forName(UTF8)));
						}
					}
					for (Map.Entry<String, File> e : request.files.entrySet()) {
						entity.addPart(e.getKey(), new FileBody(e.getValue()));
					}
					total[0] = entity.getContentLength();
					post.setEntity(entity);
				} else if (request.params != null) {
					// Without files, the params are form-encoded; with no params either, the POST
					// has no body.
					post.setEntity(new UrlEncodedFormEntity(toPairs(request.params), UTF8));
				}
				httpRequest = post;
			}
			httpRequest.addHeader("Accept-Encoding", "gzip");
			// Registered just before sending so abort can find it; the finally block removes it on
			// every path.
			running.put(key, httpRequest);
			RKHttpLog.d(TAG, "request: " + uri);

			HttpResponse response = getHttpClient().execute(httpRequest);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			Header encoding = entity == null ? null : entity.getContentEncoding();
			if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
				entity = new GzipHttpEntity(entity);
			}

			if (status == HttpStatus.SC_NOT_FOUND) {
				EntityUtils.consumeQuietly(entity);
				result.opCode = RKHttpResponseCode.NOT_EXIST_URL;
			} else if (status != HttpStatus.SC_OK || entity == null) {
				EntityUtils.consumeQuietly(entity);
				result.opCode = RKHttpResponseCode.CLIENT_HTTP_PROTOCOL_ERROR;
			} else if (request.requestType == RKHttpRequest.RequestType.FILE) {
				result.file = download(request, entity);
				result.opCode = RKHttpResponseCode.OK;
			} else {
				JSONObject json = new JSONObject(EntityUtils.toString(entity, UTF8));
				// getInt throws when code is missing or not numeric, and so does a body that is
				// not JSON; the generic catch turns both into CLIENT_HTTP_PROTOCOL_ERROR.
				result.opCode = json.getInt("code");
				// values is set for every parsed reply, even one without a values object, and null
				// JSON members are left out.
				result.values = new java.util.HashMap<String, String>();
				JSONObject values = json.optJSONObject("values");
				if (values != null) {
					Iterator<String> keys = values.keys();
					while (keys.hasNext()) {
						String name = keys.next();
						if (!values.isNull(name)) {
							result.values.put(name, values.get(name).toString());
						}
					}
				}
			}
		} catch (UnknownHostException e) {
			result.opCode = RKHttpResponseCode.CLIENT_HTTP_RESOLVING_ERROR;
		} catch (ConnectTimeoutException e) {
			result.opCode = RKHttpResponseCode.REQUEST_TIMEOUT;
		} catch (SocketTimeoutException e) {
			result.opCode = RKHttpResponseCode.REQUEST_TIMEOUT;
		} catch (Exception e) {
			// An aborted request arrives here as an exception; a partial download is deleted, and
			// null tells execute to skip every callback.
			if (httpRequest != null && httpRequest.isAborted()) {
				if (request.filePath != null && request.requestType == RKHttpRequest.RequestType.FILE) {
					new File(request.filePath).delete();
				}
				return null;
			}
			RKHttpLog.w(TAG, "request failed: " + e);
			result.opCode = RKHttpResponseCode.CLIENT_HTTP_PROTOCOL_ERROR;
		} finally {
			running.remove(key);
		}
		RKHttpLog.d(TAG, "response: type=" + request.type + ", opCode=" + result.opCode);
		return result;
	}

	private File download(RKHttpRequest request, HttpEntity entity) throws IOException {
		File file = new File(request.filePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Negative when the server sends no length; in that case, or at 0, no progress is
		// reported.
		long length = entity.getContentLength();
		InputStream in = entity.getContent();
		OutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (length > 0 && null != request.mHttpCallback) {
					int percent = (int) (done * 100 / length);
					// Progress is sent only when the percent changes, so at most 101 callbacks;
					// with a length of 10000, the first 8192-byte read reports 81.
					if (percent != lastPercent) {
						lastPercent = percent;
						request.mHttpCallback.onThreadProgress(new RKHttpProgress(request.type,
								request.requesterId, percent));
					}
				}
			}
		} finally {
			out.close();
			in.close();
		}
		return file;
	}

	private static List<NameValuePair> toPairs(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return pairs;
	}
}
