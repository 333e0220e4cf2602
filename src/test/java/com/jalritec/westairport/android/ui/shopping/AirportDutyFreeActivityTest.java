/*
 * Checks that the duty-free screen shows its title bar and loads a fixed page URL into its web
 * view. It also checks that the title's right-hand text starts the goods list. The started intent
 * is replayed into a real GoodsListActivity through Screens.start. The test waits until the
 * server's goods arrive and then expects four rows and the list's title.
 */
package com.jalritec.westairport.android.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.jalritec.westairport.android.testing.Phone.text;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirportDutyFreeActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void dutyFreePageLeadsToTheDutyFreeGoods() {
		AirportDutyFreeActivity page = Robolectric.buildActivity(AirportDutyFreeActivity.class).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.title_layout).getVisibility());
		assertEquals("http://static.airport-app.example/XIY/freeshop.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// The intent the click started is read back and used to build the next screen, so the
		// extras the duty-free screen put in are what the list receives.
		page.findViewById(R.id.title_righttext).performClick();
		Intent goods = shadowOf(page).getNextStartedActivity();
		final GoodsListActivity list = Screens.start(GoodsListActivity.class, goods);
		final ListView rows = (ListView) list.findViewById(R.id.list_view_in);
		// The wait only needs a non-empty list; the exact count is asserted after it, once the
		// first reply has been applied.
		Async.until("duty free goods", () -> rows.getAdapter().getCount() > 0);
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("免税商品", text(list, R.id.titlezone_title));
	}
}
