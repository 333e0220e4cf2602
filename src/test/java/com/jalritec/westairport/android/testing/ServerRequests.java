package com.jalritec.westairport.android.testing;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import appserver.AppServer;

/**
 * Requests that a test makes to the server's stand-in itself (as an operator, or to set up a user
 * of its own), outside the app.
 */
public class ServerRequests {

	/** Sends name/value pairs to the path; returns the reply {"code", "values"}. */
	public static JSONObject call(String path, String... params) {
		StringBuilder query = new StringBuilder();
		try {
			for (int i = 0; i < params.length; i += 2) {
				query.append(i == 0 ? "?" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			URL url = new URL("http://" + AppServer.API_HOST + ":" + AppServer.API_PORT + path + query);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new AssertionError(path + ": " + e, e);
		}
	}
}
