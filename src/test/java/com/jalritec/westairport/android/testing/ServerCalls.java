package com.jalritec.westairport.android.testing;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Plain requests to the server's stand-in, as another phone or the operator makes them (not
 * through the app).
 */
public class ServerCalls {

	private static final AtomicLong numbers = new AtomicLong(System.currentTimeMillis() % 100000000L);

	/** Posts the fields (name, value, name, value...) and returns the reply's code. */
	public static int post(String path, String... fields) {
		return reply(path, fields).optInt("code", -1);
	}

	/** The reply {"code": ..., "values": {...}}. */
	public static JSONObject reply(String path, String... fields) {
		return replyAt("http://api.service-host.example:8080" + path, fields);
	}

	/** The reply of a post to any of the stand-in's servers (the push SDK's too). */
	public static JSONObject replyAt(String url, String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				text.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(text.toString("UTF-8"));
		} catch (Exception e) {
			throw new AssertionError(url + ": " + e, e);
		}
	}

	/** A mobile number that no user has yet. */
	public static String newMobile() {
		return String.format("13%09d", numbers.incrementAndGet() % 1000000000L);
	}

	/** The code in the last SMS the server sent to the number. */
	public static String pincodeSentTo(String mobile) {
		String sms = reply("/test/sms", "mobile", mobile).optJSONObject("values").optString("sms");
		Matcher code = Pattern.compile("验证码是(\\d{6})").matcher(sms);
		if (!code.find()) {
			throw new AssertionError("no code sent to " + mobile);
		}
		return code.group(1);
	}

	/** The session that a login on another phone gets. */
	public static String session(String mobile, String pwd) {
		return reply("/1.0/Login", "mobile", mobile, "pwd", pwd).optJSONObject("values").optString("ss");
	}

	/** Registers a new user with the password, as another phone would; returns its mobile. */
	public static String newUser(String pwd) {
		String mobile = newMobile();
		post("/1.0/SendPincode", "mobile", mobile, "type", "1");
		int code = post("/1.0/Register", "mobile", mobile, "pincode", pincodeSentTo(mobile), "username", "测试用户",
				"pwd", pwd);
		if (code != 0) {
			throw new AssertionError("register " + mobile + ": " + code);
		}
		return mobile;
	}
}
