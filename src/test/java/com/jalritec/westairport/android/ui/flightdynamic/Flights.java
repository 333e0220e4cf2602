package com.jalritec.westairport.android.ui.flightdynamic;

import android.os.Environment;

import appserver.AppServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Test helpers for the flight screens: days as the app sends them, and requests to the server's
 * stand-in made as another phone or an operator would.
 */
class Flights {

	static final String PASSWORD = "654321";
	private static final Random random = new Random();

	/** The phone's storage is mounted and has room for the logos (the host's has neither). */
	static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** yyyyMMdd of today plus that many days. */
	static String day(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
	}

	/** A request to the server: name, value, ...; the whole reply {code, values}. */
	static JSONObject call(String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + AppServer.API_HOST + ":" + AppServer.API_PORT + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			data.write(buffer, 0, n);
		}
		in.close();
		return new JSONObject(data.toString("UTF-8"));
	}

	/** Registers a new user through the server and returns the mobile. */
	static String newUser() throws Exception {
		String mobile = "139" + String.format("%08d", random.nextInt(100000000));
		call("/1.0/SendPincode", "mobile", mobile, "type", "1");
		String sms = call("/test/sms", "mobile", mobile).getJSONObject("values").getString("sms");
		String code = sms.replaceAll(".*验证码是(\\d{6}).*", "$1");
		call("/1.0/Register", "mobile", mobile, "pwd", PASSWORD, "pincode", code, "username", "旅客" + mobile.substring(7));
		return mobile;
	}

	/** A new session for that user, as another phone logging in gets. */
	static String session(String mobile) throws Exception {
		return call("/1.0/Login", "mobile", mobile, "pwd", PASSWORD).getJSONObject("values").getString("ss");
	}
}
