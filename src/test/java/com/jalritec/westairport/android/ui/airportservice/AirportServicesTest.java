/*
 * Drives the airport-service screens in Robolectric against a test server that is started once for
 * the class. The screens covered are the notice list with paging and pull-down refresh, the empty
 * notice state, the lost-and-found detail with its photo viewer, and the guide, hotel and traffic
 * web pages. Each screen loads data for whatever airport code is stored in AirportApp.config, so a
 * test that needs another airport overwrites the code before building its activity. Results arrive
 * asynchronously, so assertions first wait with Async.until on a view condition rather than
 * reading views right after setup.
 */
package com.jalritec.westairport.android.ui.airportservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.NoticeInfoBean;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.Phone;
import com.jalritec.westairport.android.testing.ServerCalls;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.MainActivity;
import com.jalritec.westairport.android.ui.base.ShowWebviewActivity;
import com.jalritec.westairport.android.ui.shopping.ShowImageActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirportServicesTest {

	@BeforeClass
	public static void startServer() {
		// Runs once before any test here; every screen these tests open fetches its data from this
		// server.
		TestServer.start();
	}

	/** Xi'an is the current airport; the phone's storage is mounted and has room for the photos. */
	@Before
	public void setUp() {
		// AirportApp.config is static, so an airport code set by one test would otherwise carry
		// over into the next; resetting it here gives each test the same starting airport.
		AirportApp.config.put("curr_selected_airport_code", "XIY");
		Phone.mountStorage();
	}

	@Test
	public void noticesNewestFirstAndMoreOnScrolling() {
		AirportServicedynamic activity = Robolectric.buildActivity(AirportServicedynamic.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listView_airpotr_dynamic);
		// The wait ends only once the adapter holds all ten notices of the first page, so the
		// ordering loop never reads a half-filled list.
		Async.until("first page", () -> list.getAdapter().getCount() == 10);
		assertEquals("西安航班延误提示", ((NoticeInfoBean) list.getAdapter().getItem(0)).mTitle);
		for (int i = 1; i < 10; i++) {
			// Times are compared as strings, which orders them correctly only because they share
			// one fixed-width format; each notice must be strictly later than the next, so two
			// equal times would fail.
			assertTrue(time(list, i - 1).compareTo(time(list, i)) > 0);
		}

		// Calling the footer callback directly loads the next page, which appends two older
		// notices for twelve in all; the last one must carry the expected oldest time.
		activity.onCustomFooterRefresh();
		Async.until("second page", () -> list.getAdapter().getCount() == 12);
		assertEquals("2024-05-21 10:00", time(list, 11));
	}

	@Test
	public void pullingDownShowsANewNoticeOnTop() {
		// The notice posted below goes to LHW, so the XIY list, which the paging test counts to
		// exactly ten and twelve, is left unchanged.
		AirportApp.config.put("curr_selected_airport_code", "LHW");
		AirportServicedynamic activity = Robolectric.buildActivity(AirportServicedynamic.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listView_airpotr_dynamic);
		Async.until("notices", () -> list.getAdapter().getCount() > 0);
		// The count is captured before the post so the wait can detect exactly one added notice;
		// the old last notice must then sit at index count, one place further down.
		final int count = list.getAdapter().getCount();
		String last = ((NoticeInfoBean) list.getAdapter().getItem(count - 1)).mTitle;

		// Adds a notice through the server's test endpoint; only the header refresh below can
		// bring it onto the screen.
		ServerCalls.post("/test/notice", "iata", "LHW", "title", "兰州航站楼临时关闭", "text", "B指廊临时关闭。");
		activity.onCustomHeaderRefresh();
		Async.until("refresh", () -> list.getAdapter().getCount() == count + 1);
		assertEquals("兰州航站楼临时关闭", ((NoticeInfoBean) list.getAdapter().getItem(0)).mTitle);
		assertEquals(last, ((NoticeInfoBean) list.getAdapter().getItem(count)).mTitle);
	}

	@Test
	public void airportWithoutNoticesShowsNoData() {
		// XNN has no notices on the test server, so the screen must hide the pull-to-refresh list
		// and show the no-data view instead.
		AirportApp.config.put("curr_selected_airport_code", "XNN");
		AirportServicedynamic activity = Robolectric.buildActivity(AirportServicedynamic.class).setup().get();
		final View noData = activity.findViewById(R.id.nodata);
		Async.until("no data", () -> noData.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.dynamic_pulltorefreshview).getVisibility());
	}

	@Test
	public void lostItemDetailAndItsPhotos() {
		AirportLostfound activity = Robolectric.buildActivity(AirportLostfound.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listViewlostandfound);
		Async.until("lost items", () -> list.getAdapter().getCount() == 3);
		// A null view and an id of 0 still fire the list's item-click listener for position 0,
		// which starts the detail screen.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AirportLostfoundDetail.class.getName(), intent.getComponent().getClassName());

		// Building the detail from the captured intent hands it the same extras that real
		// navigation would.
		AirportLostfoundDetail detail = Robolectric.buildActivity(AirportLostfoundDetail.class, intent).setup().get();
		final LinearLayout photos = (LinearLayout) detail.findViewById(R.id.lostfound_detail);
		// The wait also requires the second child to have a drawable, so the click below lands on
		// a loaded photo rather than an empty slot.
		Async.until("photos", () -> photos.getChildCount() == 2
				&& ((ImageView) photos.getChildAt(1)).getDrawable() != null);
		assertEquals("T3航站楼二层安检口", ((TextView) detail.findViewById(R.id.lost_address)).getText().toString());
		assertEquals("黑色双肩背包一个，内有笔记本电脑一台。",
				((TextView) detail.findViewById(R.id.lost_description)).getText().toString());

		// The viewer must open on the clicked photo: the extra names id "1", the pager holds both
		// photos, and its current item is 1.
		photos.getChildAt(1).performClick();
		intent = shadowOf(detail).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("intent_key_id"));
		ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.goods_guidePages);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void guideHotelAndTrafficPagesOfTheCurrentAirport() {
		AirportApp.config.put("curr_selected_airport_code", "INC");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bnt_airportservice).performClick();
		// Settling lets the service tab lay out before its tiles are looked up by id.
		Async.settle(100);
		// The two arrays are parallel: the tile at index i must open the page named at index i, so
		// plane_traffic must load the traffic page.
		int[] tiles = { R.id.guide_plan, R.id.tourism_hotel, R.id.plane_traffic };
		String[] pages = { "guide", "hotel", "traffic" };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertNotNull(intent);
			ShowWebviewActivity page = Robolectric.buildActivity(ShowWebviewActivity.class, intent).setup().get();
			WebView webView = (WebView) page.findViewById(R.id.webview);
			// The expected address is built from INC, set above, and the page name, which shows
			// that the loaded page follows the current airport.
			assertEquals("http://static.airport-app.example/INC/" + pages[i] + ".html",
					shadowOf(webView).getLastLoadedUrl());
		}
	}

	private static String time(ListView list, int position) {
		return ((NoticeInfoBean) list.getAdapter().getItem(position)).mTime;
	}
}
