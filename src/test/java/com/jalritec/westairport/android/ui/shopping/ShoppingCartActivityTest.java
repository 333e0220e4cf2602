/*
 * Tests the shopping cart screen. add inserts cart lines the way the confirmation screen stores
 * them, and open waits until the server's prices have been applied. The cart is emptied before
 * each test. The tests check totals as quantities change, deleting one line and then all, and that
 * a logged-out checkout leads to the login. They also check that a checkout commits one order,
 * which both Alipay and WeChat Pay reuse, and that an item no longer on sale blocks the checkout.
 */
package com.jalritec.westairport.android.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.ShoppingCartBean;
import com.jalritec.westairport.android.manager.PayManager;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.Phone;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.LoginActivity;
import com.jalritec.westairport.android.ui.pay.AlipayActivity;
import com.jalritec.westairport.android.ui.pay.WeiXinPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * The cart lives in the managers' storage and outlasts a test, so each test starts from an
	 * empty cart.
	 */
	@Before
	public void emptyCart() {
		ShoppingManager.getInstance().clearCart();
	}

	/** A cart line as the confirmation screen stores it. */
	public static void add(String id, double unitPrice, int count, String way, double delivery) {
		ShoppingCartBean line = new ShoppingCartBean();
		line.mGoodsNumber = id;
		line.mGoodsName = "goods " + id;
		line.mSellerNumber = "201";
		line.mAirportCode = "XIY";
		line.mUnitPrice = unitPrice;
		line.mCount = count;
		line.mCostWay = way;
		line.mDistributionPrice = delivery;
		// Only delivery way "010" carries an address; other ways leave it null.
		line.mRecivedInfo.mAddress = "010".equals(way) ? "T3航站楼 28号登机口" : null;
		PayManager.getInstance().insertGoods(line);
	}

	/** The cart once it shows the prices the server answered. */
	public static ShoppingCartActivity open() {
		final ShoppingCartActivity cart = Screens.start(ShoppingCartActivity.class, new Intent());
		// The first row's status stays 0 until the server's reply has been applied, so totals read
		// before then would still use the stored prices.
		Async.until("prices", () -> ((ShoppingCartBean) list(cart).getAdapter().getItem(0)).mStatus != 0);
		return cart;
	}

	static ListView list(ShoppingCartActivity cart) {
		return (ListView) cart.findViewById(R.id.shopping_cart_list);
	}

	static String total(ShoppingCartActivity cart) {
		return ((TextView) cart.findViewById(R.id.cart_price_tv)).getText().toString();
	}

	@Test
	public void cartRefreshesPricesAndChangesQuantities() {
		add("2001", 50.0, 1, "100", 0);
		add("2003", 39.0, 2, "010", 8.0);
		ShoppingCartActivity cart = open();
		// 2001 was stored at 50, but the server's price of 88 is what is summed: 88 + 2 × 39 + 8
		// delivery = 174.
		assertEquals(RegularCheckTools.formatCurrency(88 + 2 * 39 + 8), total(cart));

		ListView list = list(cart);
		// Row 1 is the 2001 line; one more makes 2 × 88 + 78 + 8 = 262.
		View first = list.getAdapter().getView(1, null, list);
		first.findViewById(R.id.order_number_add).performClick();
		assertEquals(RegularCheckTools.formatCurrency(2 * 88 + 2 * 39 + 8), total(cart));
		// One fewer of 2003 in row 0 gives 176 + 39 + 8 = 223.
		list.getAdapter().getView(0, null, list).findViewById(R.id.order_number_reduction).performClick();
		assertEquals(RegularCheckTools.formatCurrency(2 * 88 + 39 + 8), total(cart));
		// Position 1 of the manager's cart is also 2001, now with 2 items.
		assertEquals(2, ShoppingManager.getInstance().getCartGoodsNumber().get(1).mCount);
	}

	@Test
	public void deletesOneThenAll() {
		add("2001", 88.0, 1, "100", 0);
		add("1005", 28.0, 1, "100", 0);
		add("2010", 3.0, 1, "100", 0);
		ShoppingCartActivity cart = open();
		ListView list = list(cart);

		// Each delete asks for confirmation first; the positive button confirms it.
		list.getAdapter().getView(0, null, list).findViewById(R.id.cart_item_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, ShoppingManager.getInstance().getCartGoodsNumber().size());
		// The two remaining lines sum to 116, that is 88 + 28.
		assertEquals(RegularCheckTools.formatCurrency(116.0), total(cart));

		// The title's right button empties the whole cart after its own confirmation, and the
		// checkout button is then disabled.
		cart.findViewById(R.id.titlezone_imgbtns_rightbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, ShoppingManager.getInstance().getCartGoodsNumber().size());
		assertTrue(!cart.findViewById(R.id.car_settlement_btn).isEnabled());
	}

	@Test
	public void checkingOutLoggedOutOpensTheLogin() {
		// Without the stored session the user counts as logged out.
		AirportApp.config.remove("login.account.session");
		add("2001", 88.0, 1, "100", 0);
		ShoppingCartActivity cart = open();
		cart.findViewById(R.id.car_settlement_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkingOutCommitsTheCartAndOpensThePayChoiceAgainUnderTheSameOrder() throws Exception {
		Accounts.login();
		// Removing the stored order id makes this checkout commit a new order.
		AirportApp.config.remove("cart_order_id");
		add("2001", 88.0, 1, "100", 0);
		add("2003", 39.0, 2, "010", 8.0);
		final ShoppingCartActivity cart = open();

		cart.findViewById(R.id.car_settlement_btn).performClick();
		Phone.choose(1);
		Async.until("alipay", () -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent alipay = shadowOf(cart).getNextStartedActivity();
		assertEquals(AlipayActivity.class.getName(), alipay.getComponent().getClassName());
		String order = AirportApp.config.getString("cart_order_id", "");
		// The pay string carries the committed order id and the total of 174.00, that is 88 + 2 ×
		// 39 + 8.
		assertTrue(alipay.getStringExtra("pay_info").contains("&out_trade_no=\"" + order + "\"&"));
		assertTrue(alipay.getStringExtra("pay_info").contains("&total_fee=\"174.00\"&"));

		// A second checkout that picks WeChat Pay must reuse the stored order id rather than
		// commit a new one.
		cart.findViewById(R.id.car_settlement_btn).performClick();
		Phone.choose(2);
		Async.until("wechat", () -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent wechat = shadowOf(cart).getNextStartedActivity();
		assertEquals(WeiXinPayActivity.class.getName(), wechat.getComponent().getClassName());
		assertEquals("Sign=WXPay", new JSONObject(wechat.getStringExtra("wei_xin_pay_info")).getString("package"));
		assertEquals(order, AirportApp.config.getString("cart_order_id", ""));
	}

	@Test
	public void goodsNoLongerOnSaleBlockTheCheckout() {
		Accounts.login();
		// Item 2006 is no longer on sale, so its row shows that status and checkout is refused
		// with a toast.
		add("2006", 35.0, 1, "100", 0);
		ShoppingCartActivity cart = open();
		View row = list(cart).getAdapter().getView(0, null, list(cart));
		assertEquals(cart.getString(R.string.shopping_cart_goods_under_shelves),
				((TextView) row.findViewById(R.id.cart_goods_status)).getText().toString());
		cart.findViewById(R.id.car_settlement_btn).performClick();
		assertEquals(cart.getString(R.string.shopping_cart_some_goods_unenabled), ShadowToast.getTextOfLatestToast());
	}
}
