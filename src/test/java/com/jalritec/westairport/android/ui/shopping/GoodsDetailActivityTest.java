/*
 * Covers the goods detail screen and its evaluation list. open builds the detail from a goods bean
 * and a shopping type through Screens.start. The detail tests check fields filled from the server,
 * the call, evaluation and seller links, and the hidden buy buttons of a sold-out item. The
 * evaluation tests check paging on scroll, that a pull-down refresh does not reset the page count,
 * and that a new evaluation is placed at the top. That evaluation is created by committing, paying
 * for, using and then evaluating an order on the server.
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
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.Orders;
import com.jalritec.westairport.android.testing.ServerCalls;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.tools.RegularCheckTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * The bean carries only id, name and price; the first test passes an empty name and price 0
	 * and still expects both from the server.
	 */
	static GoodsDetailActivity open(String id, String name, double price, String type) {
		GoodsBaseInfoBean goods = new GoodsBaseInfoBean();
		goods.mShoppingId = id;
		goods.mShoppingName = name;
		goods.mShoppingPrice = price;
		return Screens.start(GoodsDetailActivity.class,
				new Intent().putExtra("shopping_info_request", goods).putExtra("shopping_type", type));
	}

	@Test
	public void goodsShowsPhotosPricesStockRatingSellerAndCalls() {
		final GoodsDetailActivity detail = open("1001", "", 0, "shopping_food");
		// The decor view lets text() search the whole window.
		final View screen = detail.getWindow().getDecorView();
		// The seller name serves as the sign that the detail reply has been applied, so the other
		// fields are read only after it appears.
		Async.until("detail", () -> text(screen, R.id.shopping_seller_name).length() > 0);

		assertEquals("腊汁肉夹馍", text(screen, R.id.shopping_detail_name));
		assertEquals(RegularCheckTools.formatCurrency(12.0), text(screen, R.id.shopping_detail_promotion_price));
		assertEquals(RegularCheckTools.formatCurrency(15.0), text(screen, R.id.shopping_detail_price));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.goods_detail_btn_layout).getVisibility());
		assertEquals("口味：4", text(screen, R.id.shopping_detail_taste));
		assertEquals("T3航站楼出发层C12", text(screen, R.id.shopping_seller_location));
		assertEquals(3, ((ListView) detail.findViewById(R.id.shopping_evaluation_list)).getAdapter().getCount());
		// The photo pager sits inside the given layout and is found with PromotionTest's helper;
		// two photos are expected.
		assertEquals(2, PromotionTest.pager(detail.findViewById(R.id.goods_viewpage_layout)).getAdapter().getCount());

		detail.findViewById(R.id.goods_detail_tel_layout).performClick();
		// The phone layout starts an intent whose data is the seller's tel: URI.
		assertEquals("tel:029-88796101", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.shopping_evaluation_layout).performClick();
		assertEquals("1001", shadowOf(detail).getNextStartedActivity().getStringExtra("reqest_goods_id"));
		detail.findViewById(R.id.goods_detail_seller_name_layout).performClick();
		assertEquals("seller_detail_from_food", shadowOf(detail).getNextStartedActivity().getStringExtra("seller_detail_type"));
	}

	@Test
	public void soldOutGoodsCannotBeBought() {
		// Item 2005 is sold out, so the detail shows the no-data area in place of the buy buttons.
		final GoodsDetailActivity detail = open("2005", "老潼关肉夹馍礼盒", 59, "shopping_local_product");
		Async.until("detail", () -> text(detail, R.id.shopping_seller_name).length() > 0);
		assertEquals(View.GONE, detail.findViewById(R.id.goods_detail_btn_layout).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.shopping_detail_buy_now_btn).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.no_data_layout).getVisibility());
	}

	@Test
	public void evaluationsLoadMoreOnScrolling() {
		final EvaluationListActivity list = Screens.start(EvaluationListActivity.class,
				new Intent().putExtra("reqest_goods_id", "1001"));
		final ListView rows = (ListView) list.findViewById(R.id.list_view_in);
		Async.until("first page", () -> rows.getAdapter().getCount() > 0);
		// The first page holds 10 evaluations.
		assertEquals(10, rows.getAdapter().getCount());
		// a pull-down refresh keeps the page count, so scrolling on still brings the second page
		list.onCustomHeaderRefresh();
		// A second of settling gives the refresh time to finish; the count must still be 10.
		Async.settle(1000);
		assertEquals(10, rows.getAdapter().getCount());

		list.onCustomFooterRefresh();
		// The second page brings 2 more, for 12 in all.
		Async.until("second page", () -> rows.getAdapter().getCount() > 10);
		assertEquals(12, rows.getAdapter().getCount());
		// Row 11 is the last one of the second page; its view is built fresh from the adapter to
		// read its fields.
		View row = rows.getAdapter().getView(11, null, rows);
		assertEquals("王**", text(row, R.id.shopping_detail_evaluation_user_name));
		// The user name comes back masked.
		assertEquals("2024-05-01 12:00:00", text(row, R.id.shopping_detail_evaluation_time));
	}

	@Test
	public void aPullDownAddsOnlyTheNewEvaluations() {
		final EvaluationListActivity list = Screens.start(EvaluationListActivity.class,
				new Intent().putExtra("reqest_goods_id", "1005"));
		final ListView rows = (ListView) list.findViewById(R.id.list_view_in);
		// Item 1005 starts with exactly 2 evaluations.
		Async.until("first page", () -> rows.getAdapter().getCount() == 2);
		// A fresh user is one that can place a new order and evaluate it without any history.
		Accounts.newUser();
		String order = Orders.commit("1005", "1", "100");
		// The order is paid and then marked used before it is evaluated.
		Orders.paid(order);
		Orders.used(order);
		// The post is expected to return 0 for the evaluation.
		assertEquals(0, ServerCalls.post("/1.0/EvaluateOrder", "ss", AccountManager.getInstance().getSession(),
				"order_id", order, "star1", "5", "star2", "4", "star3", "5", "content", "面很筋道。"));

		list.onCustomHeaderRefresh();
		// Once more than 2 rows show, a further 500 ms lets any late rows arrive, so the count of
		// exactly 3 also catches duplicated rows.
		Async.until("new evaluation", () -> rows.getAdapter().getCount() > 2);
		Async.settle(500);
		assertEquals(3, rows.getAdapter().getCount());
		// The new evaluation is at position 0, ahead of the older two.
		assertEquals("面很筋道。", text(rows.getAdapter().getView(0, null, rows), R.id.shopping_evaluation_content));
	}
}
