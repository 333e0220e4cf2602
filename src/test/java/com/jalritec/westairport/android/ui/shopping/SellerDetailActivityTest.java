/*
 * Opens a shop's detail from a seller bean that holds only an id. It checks the name, the number
 * of lit rating stars, the four recommended goods, the two photos and the call intent. It then
 * follows the bottom link to the shop's full goods list and from its first row to the goods
 * detail. Each screen that is entered is built from the intent the previous one started, so the
 * extras it passed along can be checked.
 */
package com.jalritec.westairport.android.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.GoodsBaseInfoBean;
import com.jalritec.westairport.android.bean.SellerInfoBean;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SellerDetailActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void shopShowsItsLogoRatingAndRecommendedGoodsAndLeadsToAllItsGoods() {
		SellerInfoBean seller = new SellerInfoBean();
		seller.mSellerId = "101";
		final SellerDetailActivity shop = Screens.start(SellerDetailActivity.class, new Intent()
				.putExtra("seller_detail_type", "seller_detail_from_food").putExtra("seller_detail_request", seller));
		// The recommended list fills from the server's reply; a non-empty adapter means the detail
		// has been loaded.
		final ListView goods = (ListView) shop.findViewById(R.id.seller_recommend_list);
		Async.until("shop", () -> goods.getAdapter().getCount() > 0);

		assertEquals("秦味小吃", ((TextView) shop.findViewById(R.id.seller_detail_name)).getText().toString());
		// A rating of 4 shows as 4 lit stars.
		assertEquals(4, lit((ViewGroup) shop.findViewById(R.id.seller_evaluation_score_layout)));
		assertEquals(4, goods.getAdapter().getCount());
		assertEquals(2, PromotionTest.pager(shop.findViewById(R.id.seller_viewpage_layout)).getAdapter().getCount());
		shop.findViewById(R.id.seller_detail_call_img).performClick();
		assertEquals("tel:029-88796101", shadowOf(shop).getNextStartedActivity().getDataString());

		// The bottom area starts the shop's full goods list, which is then built from that same
		// intent.
		shop.findViewById(R.id.seller_detail_bottom_layout).performClick();
		Intent all = shadowOf(shop).getNextStartedActivity();
		assertEquals(SellerGoodsListActivity.class.getName(), all.getComponent().getClassName());
		final SellerGoodsListActivity list = Screens.start(SellerGoodsListActivity.class, all);
		final ListView rows = (ListView) list.findViewById(R.id.list_view_in);
		Async.until("goods", () -> rows.getAdapter().getCount() > 0);
		assertEquals(4, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The type the shop was opened with is carried on to the goods detail.
		assertEquals("shopping_food", detail.getStringExtra("shopping_type"));
		assertEquals("1001", ((GoodsBaseInfoBean) detail.getParcelableExtra("shopping_info_request")).mShoppingId);
	}

	/**
	 * Counts the children of the star layout whose on-image is visible; with four such children it
	 * returns 4.
	 */
	static int lit(ViewGroup stars) {
		int lit = 0;
		for (int i = 0; i < stars.getChildCount(); i++) {
			lit += stars.getChildAt(i).findViewById(R.id.grade_img_on).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return lit;
	}
}
