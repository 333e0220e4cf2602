/*
 * Tests the goods list screen for each shopping type it takes: food with paging and filters, local
 * products with search, and shops as a grid. The helpers open a list through Screens.start, so its
 * first reply is not lost, and then read the row adapter and a row's goods name. Each test waits
 * on an Async condition for the server's reply before checking exact counts and names.
 */
package com.jalritec.westairport.android.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.GoodsBaseInfoBean;
import com.jalritec.westairport.android.bean.SellerInfoBean;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * The shopping type extra selects which list the screen shows and fetches.
	 */
	static GoodsListActivity open(String type) {
		return Screens.start(GoodsListActivity.class, new Intent().putExtra("shopping_type", type));
	}

	static Adapter goods(GoodsListActivity activity) {
		return ((ListView) activity.findViewById(R.id.list_view_in)).getAdapter();
	}

	/**
	 * Adapter items are goods beans, so the name is read straight from the bean.
	 */
	static String name(Adapter adapter, int position) {
		return ((GoodsBaseInfoBean) adapter.getItem(position)).mShoppingName;
	}

	@Test
	public void foodListLoadsMoreOnScrollingUntilThereIsNoMore() {
		final GoodsListActivity activity = open("shopping_food");
		Async.until("first page", () -> goods(activity).getCount() > 0);
		// The first page holds 10 goods.
		assertEquals(10, goods(activity).getCount());
		// a pull-down refresh keeps the page count, so scrolling on still brings the second page
		activity.onCustomHeaderRefresh();
		Async.settle(1000);
		assertEquals(10, goods(activity).getCount());

		activity.onCustomFooterRefresh();
		Async.until("second page", () -> goods(activity).getCount() > 10);
		// The second page adds 2 for 12 in all.
		assertEquals(12, goods(activity).getCount());
		// Scrolling again after the last page must add nothing; settle gives any reply time to
		// arrive before the count is checked.
		activity.onCustomFooterRefresh();
		Async.settle(1000);
		assertEquals(12, goods(activity).getCount());
	}

	@Test
	public void foodFiltersByGoodsTypeAndByTerminal() {
		// The terminal filter lists what ShoppingManager holds for XIY, so the terminals must be
		// loaded before the screen is built.
		Async.until("terminals", () -> !ShoppingManager.getInstance().getAllTerminals("XIY").isEmpty());
		final GoodsListActivity activity = open("shopping_food");
		Async.until("first page", () -> goods(activity).getCount() == 10);
		final ListView types = (ListView) activity.findViewById(R.id.type_listview);

		// The right button opens the goods-type chooser; its items are String arrays with the
		// label at index 1.
		activity.findViewById(R.id.goods_list_item_right_bnt).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.showtypes).getVisibility());
		assertEquals("咖啡、西点", ((String[]) types.getAdapter().getItem(2))[1]);
		// Position 2 is the coffee type, which narrows the list to 3 goods.
		types.performItemClick(null, 2, 2);
		Async.until("coffee", () -> goods(activity).getCount() == 3);
		assertEquals("咖啡、西点", ((TextView) activity.findViewById(R.id.goods_list_item_right_bnt)).getText().toString());

		// The left button reuses the same chooser list, now filled with terminals.
		activity.findViewById(R.id.goods_list_item_left_bnt).performClick();
		assertEquals("T3航站楼", ((String[]) types.getAdapter().getItem(3))[1]);
		types.performItemClick(null, 3, 3);
		// With the coffee type in T3 nothing matches, so the no-data area shows and the goods list
		// is hidden.
		Async.until("none in T3", () -> activity.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.goods_list_layout).getVisibility());
		// Another terminal, at position 2 of the same list, with the type filter still set, brings
		// the 3 coffee goods back.
		types.performItemClick(null, 2, 2);
		Async.until("coffee in T2", () -> goods(activity).getCount() == 3);
		assertEquals("拿铁咖啡", name(goods(activity), 0));
	}

	@Test
	public void localProductsSearchByName() {
		final GoodsListActivity activity = open("shopping_local_product");
		Async.until("first page", () -> goods(activity).getCount() > 0);
		// The first page of local products holds 7 goods.
		assertEquals(7, goods(activity).getCount());

		((TextView) activity.findViewById(R.id.shopping_local_product_search)).setText("柿");
		activity.findViewById(R.id.shopping_local_product_search_btn).performClick();
		// The search keeps only the one product whose name contains the searched character.
		Async.until("search", () -> goods(activity).getCount() == 1);
		assertEquals("富平柿饼", name(goods(activity), 0));
	}

	@Test
	public void shopsGridOpensAShop() {
		// The "shopping" type shows the shops in a grid and hides the goods list.
		final GoodsListActivity activity = open("shopping");
		final GridView grid = (GridView) activity.findViewById(R.id.shopping_gridview);
		Async.until("shops", () -> grid.getAdapter().getCount() > 0);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.goods_list_layout).getVisibility());

		// A cell view is built from the adapter and its image is clicked, so the listener that
		// getView set on it opens the second shop.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.sellet_item_img).performClick();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(SellerDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("seller_detail_from_shopping", shop.getStringExtra("seller_detail_type"));
		// The shop's bean travels as a parcelable extra, and its name shows which shop was opened.
		assertEquals("丝路免税店", ((SellerInfoBean) shop.getParcelableExtra("seller_detail_request")).mName);
	}
}
