/*
 * Runs OtherManager's start-up requests against the test server and checks what they store: the
 * server hosts in AirportApp.config, the enabled airports with their terminals, the goods types in
 * the database, and one logo file per type. It first lets the app's own start-up end. Then it
 * clears the stamps and logos that start-up left, calls enterAppNeedToDo again, and counts the
 * download reports until every logo is back.
 */
package com.jalritec.westairport.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalritec.westairport.android.bean.AirportInfoBean;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.db.dao.StaticDatasDao;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.Phone;
import com.jalritec.westairport.android.testing.TestServer;

import appserver.AppServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherManagerTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	/** The phone's storage is mounted and has room for the images (the host's has neither). */
	@Before
	public void storage() {
		Phone.mountStorage();
	}

	@Test
	public void startUpFetchesHostsEnabledAirportsWithTerminalsAndGoodsTypesWithTheirLogos() {
		// Each start-up request writes its time stamp under one of these keys. A stamp that reads
		// 0 from getLong, whether it is zero or missing, means that request has not finished.
		final String[] times = { "get_serverhosts_lasttime", "get_enabled_airportinfo_lasttime",
				"get_service_detailtypes_lasttime" };
		final String[] logos = new String[14];
		for (int i = 0; i < logos.length; i++) {
			// The names come from the type ids by index, so index 0 gives type_101.png. The inline
			// array must have as many ids as logos has slots.
			logos[i] = "type_" + new int[] { 101, 102, 103, 200, 201, 202, 203, 204, 205, 206, 207, 208, 301, 401 }[i] + ".png";
		}
		// let the start-up of this test's AirportApp end first
		Async.until("app start-up", () -> AirportApp.config.getLong(times[2], 0) > 0);
		Async.settle(300);

		final List<String> reported = new ArrayList<String>();
		OtherManager.getInstance().bindUiHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only 80003 with arg1 0 is counted as a finished logo download; every other
				// message is ignored.
				if (msg.what == 80003 && msg.arg1 == 0) {
					reported.add((String) msg.obj);
				}
			}
		});
		AirportApp.config.remove("login.account.session");
		// With the stamps removed, the polling below can only pass once this run's requests have
		// written fresh ones.
		for (String time : times) {
			AirportApp.config.remove(time);
		}
		// Deleting the files makes every logo download again, so reported can reach logos.length.
		for (String logo : logos) {
			new File(AirportConstants.TYPE_PATH, logo).delete();
		}

		OtherManager.getInstance().enterAppNeedToDo();
		Async.until("start-up requests", () -> {
			for (String time : times) {
				if (AirportApp.config.getLong(time, 0) == 0) {
					return false;
				}
			}
			return true;
		});
		assertEquals("api.service-host.example", AirportApp.config.getString("serverhost_api_host", null));
		assertEquals(AppServer.filesPort, AirportApp.config.getInt("serverhost_dfs_port", 0));
		List<String> enabled = new ArrayList<String>();
		for (AirportInfoBean airport : OtherManager.getInstance().getEnabledAirports()) {
			enabled.add(airport.mIata);
		}
		assertEquals(new HashSet<String>(Arrays.asList("XIY", "LHW", "INC", "XNN")), new HashSet<String>(enabled));
		assertEquals(3, OtherManager.getInstance().getAllTerminals("XIY").size());
		assertEquals(2, OtherManager.getInstance().getAllTerminals("LHW").size());
		assertEquals(0, OtherManager.getInstance().getAllTerminals("XNN").size());
		assertEquals("免税店", new StaticDatasDao(AirportApp.context).getServiceDetailTypes(2).get(2).mTypeName);

		// each logo download reports its end, after which the logo may be fetched again
		Async.until("logos", () -> reported.size() == logos.length);
		// With the first logo deleted, the next download has a file to write and a new report to
		// send, which brings the count to 15.
		new File(AirportConstants.TYPE_PATH, logos[0]).delete();
		OtherManager.getInstance().downloadImage(logos[0], "get_goods_type");
		Async.until("logo again", () -> reported.size() == logos.length + 1);
		assertTrue(new File(AirportConstants.TYPE_PATH, logos[0]).exists());
	}
}
