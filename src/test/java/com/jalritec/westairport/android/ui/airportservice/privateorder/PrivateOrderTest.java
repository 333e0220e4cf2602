/*
 * Covers the paid private-service flow, from the service list of the current airport through a
 * service's detail page and the order confirmation screen to payment. openDetail builds the list
 * screen, waits for its three services, clicks one and replays the started intent into the detail
 * screen, which each test then inspects. At every hand-over the test checks the intent extras
 * passed to the next screen, so the tests fix the keys and values these screens exchange. setUp
 * puts XIY in the shared config and mounts storage before each test, because the detail screen
 * caches its photos as files.
 */
package com.jalritec.westairport.android.ui.airportservice.privateorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalritec.westairport.android.testing.Phone.text;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.Phone;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.OrderConfirmationActivity;
import com.jalritec.westairport.android.ui.pay.UnionPayActivity;

import java.io.File;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivateOrderTest {

	@BeforeClass
	public static void startServer() {
		// Started once for the class; both the list and the detail screens load from it.
		TestServer.start();
	}

	/** Xi'an is the current airport; the phone's storage is mounted and has room for the photos. */
	@Before
	public void setUp() {
		AirportApp.config.put("curr_selected_airport_code", "XIY");
		Phone.mountStorage();
	}

	@Test
	public void bookingAServiceOpensTheConfirmationWithItsOptions() throws Exception {
		PrivateOrderDatailInfoActivity detail = openDetail(0);
		final View book = detail.findViewById(R.id.airportservice_private_order_reservation);
		// The book button becomes visible only after the detail has loaded, so it serves as the
		// signal that loading is done.
		Async.until("detail", () -> book.getVisibility() == View.VISIBLE);
		// endsWith ignores whatever text the screen puts before the amount and checks only the
		// promotion price.
		assertTrue(text(detail, R.id.service_detail_promotion_price).endsWith("298.00"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.service_detail_price).getVisibility());
		final ViewPager pager = (ViewPager) ((LinearLayout) detail.findViewById(R.id.service_viewpage_layout))
				.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// The photo file is named after service id 4101 and lands in the cache path, which needs
		// the storage mounted in setUp; the wait ends once the file exists.
		Async.until("photos", () -> new File(AirportConstants.CACHES_PATH + "service_4101_2.png").isFile());

		book.performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderConfirmationActivity.class.getName(), intent.getComponent().getClassName());
		// The confirmation receives the service type, id, name, consume type and price as string
		// and double extras.
		assertEquals("4", intent.getStringExtra("order_confirmation_type"));
		assertEquals("4101", intent.getStringExtra("order_confirmation_id"));
		assertEquals("贵宾休息室", intent.getStringExtra("order_confirmation_name"));
		assertEquals("000", intent.getStringExtra("order_confirmation_consume_type"));
		assertEquals(298.0, intent.getDoubleExtra("order_confirmation_price", 0), 0.001);
		// The options travel as a JSON array string; the third option carries three choosable
		// items.
		JSONArray options = new JSONArray(intent.getStringExtra("order_confirmation_other_attr"));
		assertEquals(3, options.length());
		assertEquals(3, options.getJSONObject(2).getJSONArray("items").length());

		// the lounge has no way of consuming to choose, and is paid for once its options are filled in
		Accounts.login();
		// The confirmation is built from the very intent the detail screen started, after a login.
		final OrderConfirmationActivity confirm = Robolectric.buildActivity(OrderConfirmationActivity.class, intent).setup().get();
		// The option rows follow the JSON order: the first two are text fields filled with a name
		// and a flight number, and the third opens a choice answered with its second entry.
		ViewGroup rows = (ViewGroup) confirm.findViewById(R.id.layout_add_other_attr);
		((TextView) rows.getChildAt(0).findViewById(R.id.order_confirmation_et)).setText("张旅");
		((TextView) rows.getChildAt(1).findViewById(R.id.order_confirmation_et)).setText("MU2101");
		rows.getChildAt(2).findViewById(R.id.order_confirmation_add_view_layout).performClick();
		Phone.choose(1);
		confirm.findViewById(R.id.order_confirmation_confirm).performClick();
		// Confirming raises a choice that is answered with its first entry.
		Phone.choose(0);
		// Payment starts asynchronously; peeking waits without consuming the intent that the next
		// assertion reads.
		Async.until("pay", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		assertEquals(UnionPayActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aServiceWithoutPromotionOrStock() {
		// The service at position 2 has no promotion or stock, so the book button stays hidden and
		// cannot signal loading; the introduction text is waited on instead.
		PrivateOrderDatailInfoActivity detail = openDetail(2);
		final TextView name = (TextView) detail.findViewById(R.id.airportservice_private_orderdatail_introduce);
		Async.until("detail", () -> name.getText().toString().startsWith("为行动不便的旅客提供轮椅和陪护，"));
		assertEquals(View.GONE, detail.findViewById(R.id.airportservice_private_order_reservation).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.service_detail_price).getVisibility());
	}

	/** The private services list of the default airport, then the detail of one of them. */
	private static PrivateOrderDatailInfoActivity openDetail(int position) {
		// The list shows the services of the airport set in setUp.
		PrivateOrderListActivity list = Robolectric.buildActivity(PrivateOrderListActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.list_view_in);
		Async.until("services", () -> listView.getAdapter().getCount() == 3);
		// A null view still fires the item-click listener, which starts the detail screen whose
		// intent is replayed below.
		listView.performItemClick(null, position, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(PrivateOrderDatailInfoActivity.class, intent).setup().get();
	}
}
