/*
 * Robolectric tests send RKHttpRequest objects through AirportApp.kit to the TestServer, which is
 * started once for the class. They cover a form call, a file download, a multipart upload, result
 * codes from the server, the fatal-code callback and client-side connection errors. Every request
 * goes through run(), which installs a callback that passes the result into a one-slot queue and
 * adds each progress value to the progress list. run() then waits up to 20 seconds for the answer.
 */
package com.zaldavia.sdkhttp.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import appserver.AppServer;

import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RKHttpKitTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	/**
	 * The callback adds to this list and the test thread reads it, so it uses a
	 * CopyOnWriteArrayList. JUnit makes a new instance for each test, so each test starts with an
	 * empty list.
	 */
	private final List<Integer> progress = new CopyOnWriteArrayList<Integer>();

	private RKHttpResult run(RKHttpRequest request) throws Exception {
		// The queue has capacity 1, so add throws IllegalStateException if a second response
		// arrives while the first is still queued.
		final BlockingQueue<RKHttpResult> results = new ArrayBlockingQueue<RKHttpResult>(1);
		request.mHttpCallback = new RKHttpCallback() {
			@Override
			public void onThreadResponse(RKHttpResult response) {
				results.add(response);
			}

			@Override
			public void onThreadProgress(RKHttpProgress p) {
				progress.add(p.value);
			}
		};
		AirportApp.kit.execute(request);
		// poll returns null after 20 seconds, which the next line reports as "no answer".
		RKHttpResult result = results.poll(20, TimeUnit.SECONDS);
		assertNotNull("no answer", result);
		return result;
	}

	private RKHttpRequest api(String path) {
		// The type 7 is echoed back as result.type, which the form test checks. The params map
		// starts empty so callers can add fields to it.
		RKHttpRequest request = new RKHttpRequest(7, AirportApp.kit.getHttpHost("SERVERHOST_API"), path);
		request.params = new HashMap<String, String>();
		return request;
	}

	@Test
	public void formRequestGivesTheValuesAndEchoesTheRequestFields() throws Exception {
		RKHttpRequest request = api("/1.0/GetWeather");
		request.params.put("iata", "XIY");
		// obj and arg0 are set only to check that they come back unchanged in the result.
		request.obj = this;
		request.arg0 = "a0";
		RKHttpResult result = run(request);
		assertEquals(0, result.opCode);
		assertEquals(7, result.type);
		assertEquals("晴 12℃~25℃", result.values.get("result"));
		assertEquals(this, result.obj);
		assertEquals("a0", result.arg0);

		result = run(api("/1.0/SyncGoodsTypeList"));
		JSONArray types = new JSONArray(result.values.get("result"));
		// The result is a JSON array in text form, and its last entry must have type 401.
		assertEquals(401, types.getJSONObject(types.length() - 1).getInt("type"));
	}

	@Test
	public void downloadWritesTheFileWithProgressInPercent() throws Exception {
		// The file is written to the app's cache directory and then compared byte for byte with
		// the copy under stubs/appserver/files.
		File target = new File(AirportApp.context.getCacheDir(), "update.apk");
		RKHttpRequest request = new RKHttpRequest(1, AirportApp.kit.getHttpHost("SERVERHOST_FDFS"),
				"/airtravel-1.1.0.apk", RKHttpRequest.RequestType.FILE);
		request.method = RKHttpRequest.Method.GET;
		request.requesterId = "download_apk";
		request.filePath = target.getPath();
		RKHttpResult result = run(request);
		assertEquals(0, result.opCode);
		assertEquals(target, result.file);
		assertEquals("download_apk", result.requesterId);
		assertArrayEquals(Files.readAllBytes(new File("stubs/appserver/files/airtravel-1.1.0.apk").toPath()),
				Files.readAllBytes(target.toPath()));
		// There must be more than one progress call, and the last one must be exactly 100, so
		// progress is in percent and ends complete.
		assertTrue(progress.size() > 1);
		assertEquals(100, (int) progress.get(progress.size() - 1));

		request = new RKHttpRequest(1, AirportApp.kit.getHttpHost("SERVERHOST_FDFS"), "/no-such.png",
				RKHttpRequest.RequestType.FILE);
		request.method = RKHttpRequest.Method.GET;
		request.filePath = new File(AirportApp.context.getCacheDir(), "none.png").getPath();
		// A path the file host doesn't have must come back as NOT_EXIST_URL, not as a client
		// error.
		assertEquals(RKHttpResponseCode.NOT_EXIST_URL, run(request).opCode);
	}

	@Test
	public void uploadSendsFieldsAndFilesAsMultipart() throws Exception {
		// The handler for this path echoes the "text" field and the byte length of the "img1"
		// part, so the 20000 zero bytes written below come back as "20000".
		AppServer.register("/1.0/TestUpload", call -> new JSONObject().put("text", call.get("text"))
				.put("size", call.files.get("img1").length));
		File image = new File(AirportApp.context.getCacheDir(), "photo.jpg");
		Files.write(image.toPath(), new byte[20000]);
		RKHttpRequest request = api("/1.0/TestUpload");
		request.params.put("text", "行李破损");
		request.files = new HashMap<String, File>();
		request.files.put("img1", image);
		RKHttpResult result = run(request);
		assertEquals(0, result.opCode);
		assertEquals("行李破损", result.values.get("text"));
		assertEquals("20000", result.values.get("size"));
		// The same progress list also collects upload progress, and it must end at 100.
		assertEquals(100, (int) progress.get(progress.size() - 1));
	}

	@Test
	public void serverCodesComeBackAndFatalOnesReachTheCallback() throws Exception {
		RKHttpRequest request = api("/1.0/GetWeather");
		request.params.put("iata", "ZZZ");
		// The airport code ZZZ makes the server answer 1013, and that code reaches opCode
		// unchanged.
		assertEquals(1013, run(request).opCode);

		final List<Integer> reasons = new ArrayList<Integer>();
		// The callback is set on the shared kit and never removed, so it stays in place for later
		// tests.
		AirportApp.kit.setOnRKHttpFatalExceptionCallBack(new RKHttpFatalExceptionCallBack() {
			@Override
			public void onRKHttpFatalException(int code) {
				reasons.add(code);
			}
		});
		request = api("/1.0/GetProfile");
		request.params.put("ss", "ended-session");
		assertEquals(RKHttpResponseCode.INVALID_SESSION, run(request).opCode);
		// An INVALID_SESSION answer must also call the fatal callback, with the reason 1.
		assertEquals(1, (int) reasons.get(0));
	}

	@Test
	public void noServerListeningGivesAClientCode() throws Exception {
		// Nothing is expected to listen on loopback port 9. Any code from 1 to 5 passes, because
		// which client error comes back is not fixed.
		RKHttpRequest request = new RKHttpRequest(3, new HttpHost("127.0.0.1", 9), "/1.0/GetServerAddr");
		request.params = new HashMap<String, String>();
		int code = run(request).opCode;
		assertTrue("client code " + code, code >= 1 && code <= 5);

		// Names under the reserved .invalid domain never resolve, so this request must fail at
		// name resolution.
		request = new RKHttpRequest(3, new HttpHost("unknown.host.invalid", 80), "/1.0/GetServerAddr");
		assertEquals(RKHttpResponseCode.CLIENT_HTTP_RESOLVING_ERROR, run(request).opCode);
	}
}
