/*
 * Covers promotions. The shopping tab's banner pages through three promotions and opens a detail
 * with the clicked one's id. A detail screen shows the merchant, the text and two photos and can
 * dial the merchant. An unknown id shows the failed-data toast. pager finds the ViewPager inside a
 * container and is shared with other shopping tests.
 */
package com.jalritec.westairport.android.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void bannerShowsTheAirportsPromotionsAndOpensOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switching to the shopping tab is what shows and loads the banner.
		main.findViewById(R.id.bnt_shopping).performClick();
		final View banner = main.findViewById(R.id.shoppinp_promotion_linear);
		// The banner's pager and its adapter are both set once the reply arrives, so the wait
		// checks both.
		Async.until("banner", () -> pager(banner) != null && pager(banner).getAdapter() != null);
		assertEquals(3, pager(banner).getAdapter().getCount());

		// findViewById returns the first image in the pager, which belongs to the promotion with
		// id "1".
		pager(banner).findViewById(R.id.imageview).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(PromotionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("intent_key_id"));
	}

	@Test
	public void detailShowsThePromotionItsPhotosAndCallsTheMerchant() {
		Intent intent = new Intent().putExtra("intent_key_id", "3");
		PromotionDetailActivity detail = Robolectric.buildActivity(PromotionDetailActivity.class, intent).setup().get();
		final TextView merchant = (TextView) detail.findViewById(R.id.dinername);
		Async.until("detail", () -> merchant.getText().length() > 0);

		assertEquals("云端咖啡", merchant.getText().toString());
		assertEquals("每日早八点前，拿铁买一送一。", ((TextView) detail.findViewById(R.id.promotetext)).getText().toString());
		assertEquals(2, pager(detail.findViewById(R.id.promotion_detail)).getAdapter().getCount());
		detail.findViewById(R.id.calldinerphone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// The call opens the dialer with the number rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:029-88796102", dial.getDataString());
	}

	@Test
	public void unknownPromotionSaysTheDataCouldNotBeHad() {
		// The server has no promotion 999, so the screen can only report that the data could not
		// be fetched.
		Intent intent = new Intent().putExtra("intent_key_id", "999");
		final PromotionDetailActivity detail = Robolectric.buildActivity(PromotionDetailActivity.class, intent).setup().get();
		Async.until("toast", () -> detail.getString(R.string.getdata_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	static ViewPager pager(View container) {
		return (ViewPager) container.findViewById(R.id.viewpager);
	}
}
