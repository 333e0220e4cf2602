/*
 * Covers the free-goods list and its detail screen. The list first shows direct-origin goods
 * (three rows). Its right button switches it to local goods, and a local row opens the detail with
 * tag 2. The detail tests pass only an id and a price with tag 1 or 2. They check that the rest
 * comes from the server: for tag 1 the seller's other goods and booking without an add-to-cart
 * button, and for tag 2 a promotion price and a link to the evaluations.
 */
package com.jalritec.westairport.android.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.jalritec.westairport.android.testing.Phone.text;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.GoodsBaseInfoBean;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.tools.RegularCheckTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeGoodsTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void listShowsDirectOriginAndLocalGoods() {
		// Screens.start holds the server's replies until the screen has bound its handler, so the
		// first reply cannot be lost.
		final FreeGoodsListActivity list = Screens.start(FreeGoodsListActivity.class, new Intent());
		final ListView rows = (ListView) list.findViewById(R.id.list_view_in);
		Async.until("direct origin", () -> rows.getAdapter().getCount() > 0);
		assertEquals("洛川苹果十斤装", ((GoodsBaseInfoBean) rows.getAdapter().getItem(0)).mShoppingName);
		// Checked after the wait, so the count is that of the loaded first reply.
		assertEquals(3, rows.getAdapter().getCount());

		// Waiting for a non-empty list alone would pass at once on the direct-origin rows still
		// shown, so the wait also needs the first row to be the local item.
		list.findViewById(R.id.twobutton_item_right_bnt).performClick();
		Async.until("local", () -> rows.getAdapter().getCount() > 0
				&& "秦岭蜂蜜".equals(((GoodsBaseInfoBean) rows.getAdapter().getItem(0)).mShoppingName));
		// A null view and id 0 are enough to fire the item listener for position 0.
		rows.performItemClick(null, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(FreeGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Tag 2 marks a local item; the detail tests below use 1 for direct origin.
		assertEquals(2, detail.getIntExtra("free_goods_tag_request", 0));
	}

	@Test
	public void directOriginDetailShowsTheSellersOtherGoodsAndOnlyBooking() {
		// Only id and price are set; the name, seller and lists must come from the server's reply.
		GoodsBaseInfoBean goods = new GoodsBaseInfoBean();
		goods.mShoppingId = "5001";
		goods.mShoppingPrice = 89.0;
		final FreeGoodsDetailActivity detail = Screens.start(FreeGoodsDetailActivity.class,
				new Intent().putExtra("free_goods_detail_request", goods).putExtra("free_goods_tag_request", 1));
		final ListView others = (ListView) detail.findViewById(R.id.free_goods_bottom_list);
		Async.until("detail", () -> others.getAdapter().getCount() > 0);

		assertEquals(2, others.getAdapter().getCount());
		assertEquals("洛川果园直采", text(detail, R.id.free_seller_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.free_goods_detail_btn_layout).getVisibility());
		// A direct-origin item keeps the button row but hides add-to-cart, so booking is the only
		// action.
		assertEquals(View.GONE, detail.findViewById(R.id.free_goods_detail_add_to_cart_btn).getVisibility());
	}

	@Test
	public void localDetailShowsItsPromotionPriceAndEvaluations() {
		GoodsBaseInfoBean goods = new GoodsBaseInfoBean();
		goods.mShoppingId = "3001";
		goods.mShoppingPrice = 68.0;
		final FreeGoodsDetailActivity detail = Screens.start(FreeGoodsDetailActivity.class,
				new Intent().putExtra("free_goods_detail_request", goods).putExtra("free_goods_tag_request", 2));
		final ListView comments = (ListView) detail.findViewById(R.id.free_goods_bottom_list);
		Async.until("detail", () -> comments.getAdapter().getCount() > 0);

		// 68 was passed in, but the screen shows the server's promotion price of 58.
		assertEquals(RegularCheckTools.formatCurrency(58.0),
				text(detail, R.id.free_goods_detail_price));
		// The bottom area of the local detail leads to the evaluation list.
		detail.findViewById(R.id.free_goods_bottom_layout).performClick();
		assertEquals(EvaluationListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}
}
