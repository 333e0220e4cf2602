/*
 * Drives the app's payment flows under Robolectric against a test server started once for the
 * class. Each test opens a screen that offers payment: an order confirmation, the cart, an order
 * detail or the public order list. It picks a way to pay through `pay`, then steps from activity
 * to activity with `Orders.next` until a result screen or a toast appears. It then checks both
 * what the UI shows and the order's state on the server. The payment SDKs are steered with their
 * set-next-for-test hooks, called before the step that builds the SDK screen or reads its answer.
 */
package com.jalritec.westairport.android.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.OrderManager;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.manager.base.ManagerContexts;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.Orders;
import com.jalritec.westairport.android.testing.Phone;
import com.jalritec.westairport.android.testing.ServerCalls;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.ui.MainActivity;
import com.jalritec.westairport.android.ui.OrderConfirmationActivity;
import com.jalritec.westairport.android.ui.orders.OrderDetailActivity;
import com.jalritec.westairport.android.ui.orders.OrderPublicListActivity;
import com.jalritec.westairport.android.ui.shopping.Screens;
import com.jalritec.westairport.android.ui.shopping.ShoppingCartActivity;
import com.jalritec.westairport.android.ui.shopping.ShoppingCartActivityTest;
import com.jalritec.westairport.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * Runs once before any test, so every test in the class shares one server and the users and
	 * orders that earlier tests left on it.
	 */
	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** The confirmation of one item of goods to pay for at once, consumed at the shop. */
	static OrderConfirmationActivity confirmation(String id, double price) {
		// The price goes in as a double and every other extra as a string, including the "0"
		// discount. A reader of this intent gets the given id and price with fixed type "2" and
		// consume type "100".
		Intent intent = new Intent().putExtra("order_confirmation_operation_type", "order_confirmation_operation_pay")
				.putExtra("order_confirmation_id", id).putExtra("order_confirmation_type", "2")
				.putExtra("order_confirmation_price", price).putExtra("order_confirmation_consume_type", "100")
				.putExtra("order_confirmation_price_dis", "0");
		// `setup()` takes the activity through create, start, resume and visible, so its buttons
		// can be clicked as soon as this returns.
		return Robolectric.buildActivity(OrderConfirmationActivity.class, intent).setup().get();
	}

	/** Chooses a way to pay (0 UnionPay, 1 Alipay, 2 WeChat) and waits for the screen that pays. */
	static void pay(final Activity from, int way) {
		Phone.choose(way);
		// Peeks rather than takes the started intent, so `Orders.next` can still consume it
		// afterwards. The poll is needed because the payment information arrives asynchronously.
		Async.until("pay information", () -> shadowOf(from).peekNextStartedActivity() != null);
	}

	/** UnionPay's own screen answers the UnionPay bridge. */
	static void unionPayAnswers(UnionPayActivity union) {
		// Takes the intent the bridge started. `receiveResult` needs that same intent to match the
		// result to the request.
		Intent sdk = shadowOf(union).getNextStartedActivity();
		// Running UnionPay's screen with the bridge's intent lets it set its result according to
		// the set-next hook the caller chose beforehand.
		PayActivity answer = Robolectric.buildActivity(PayActivity.class, sdk).setup().get();
		// Delivers `PayActivity`'s result intent back to the bridge as the answer to its request,
		// with `RESULT_OK` as the code.
		shadowOf(union).receiveResult(sdk, Activity.RESULT_OK, shadowOf(answer).getResultIntent());
	}

	static String result(PayResultActivity result) {
		return ((TextView) result.findViewById(R.id.pay_result_text)).getText().toString();
	}

	@Test
	public void unpaidAlipayFromTheConfirmationShowsTheFailureAndTheOrderStaysUnpaid() {
		// A fresh user makes the exact order counts at the end of this test possible.
		Accounts.newUser();
		OrderConfirmationActivity confirm = confirmation("2001", 88.0);
		confirm.findViewById(R.id.order_confirmation_confirm).performClick();
		pay(confirm, 1);
		final AlipayActivity alipay = Orders.next(confirm, AlipayActivity.class);
		// No set-next hook is called for Alipay here, and the test expects the failure text once
		// Alipay starts the next screen.
		Async.until("Alipay's answer", () -> shadowOf(alipay).peekNextStartedActivity() != null);
		PayResultActivity result = Orders.next(alipay, PayResultActivity.class);
		assertEquals(result.getString(R.string.pay_result_fail), result(result));
		// After a failure the confirmation stays open, unlike the cart after a successful payment.
		assertTrue(!confirm.isFinishing());
		// The user's single order still appears in the list queried with "2","1" and not in the
		// one queried with "2","2".
		assertEquals(1, Orders.list("2", "1").length());
		assertEquals(0, Orders.list("2", "2").length());
	}

	@Test
	public void paidUnionPayFromTheCartClosesAndEmptiesItAndTheResultOpensTheOrders() {
		Accounts.login();
		// The shared login account may still hold a cart and a cart order id from earlier runs.
		// Both are cleared so the settlement below creates a new order.
		ShoppingManager.getInstance().clearCart();
		AirportApp.config.remove("cart_order_id");
		ShoppingCartActivityTest.add("2003", 39.0, 2, "100", 0);
		ShoppingCartActivity cart = ShoppingCartActivityTest.open();
		cart.findViewById(R.id.car_settlement_btn).performClick();
		pay(cart, 0);

		UnionPayActivity union = Orders.next(cart, UnionPayActivity.class);
		// Must come before `unionPayAnswers`, which is where `PayActivity` reads it.
		PayActivity.setNextPaidForTest();
		unionPayAnswers(union);
		// The cart stores its order id under this key when settling. It is read now because a
		// successful payment clears it, as asserted further down.
		String order = AirportApp.config.getString("cart_order_id", "");
		// Called before the result screen is built, so the server status checked below is already
		// 2.
		Orders.paid(order);
		PayResultActivity result = Orders.next(union, PayResultActivity.class);
		assertEquals(result.getString(R.string.pay_result_success), result(result));
		assertTrue(cart.isFinishing());
		assertEquals(0, ShoppingManager.getInstance().getCartGoodsNumber().size());
		assertEquals("", AirportApp.config.getString("cart_order_id", ""));
		assertEquals(2, Orders.status(order));

		ManagerContexts.useThisApp(OrderManager.getInstance());
		result.findViewById(R.id.pay_result_look_order).performClick();
		// The result screen starts `MainActivity` through the application, so the intent is on the
		// application's shadow rather than the activity's.
		Intent orders = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("action.to.orderlist", orders.getAction());
	}

	@Test
	public void paidWeChatFromAnOrdersDetailComesBackThroughTheEntryScreen() {
		Accounts.newUser();
		String id = Orders.commit("2009", "2", "100");
		OrderDetailActivity detail = Orders.detail(id, 2);
		detail.findViewById(R.id.order_detail_pay_btn).performClick();
		pay(detail, 2);
		// Set before `WeiXinPayActivity` is built. The paid answer then comes back through
		// `WXPayEntryActivity`, which opens the result screen.
		WXAPIFactory.setNextPaidForTest();
		WeiXinPayActivity weixin = Orders.next(detail, WeiXinPayActivity.class);
		WXPayEntryActivity entry = Orders.next(weixin, WXPayEntryActivity.class);
		Orders.paid(id);
		PayResultActivity result = Orders.next(entry, PayResultActivity.class);
		assertEquals(result.getString(R.string.pay_result_success), result(result));
		assertEquals(2, Orders.status(id));
	}

	@Test
	public void cancellingAPaymentFromTheOrderListShowsTheCancelMessage() {
		Accounts.newUser();
		Orders.commit("2010", "2", "100");
		// Key value 2 selects the list that shows the order committed just above.
		OrderPublicListActivity list = Screens.start(OrderPublicListActivity.class, new Intent().putExtra("order_type_key", 2));
		final ListView rows = (ListView) list.findViewById(R.id.order_listview);
		Async.until("orders", () -> rows.getAdapter().getCount() == 1);
		// Builds the first row straight from the adapter to reach its operation button, whose
		// label must read as the pay action.
		View row = rows.getAdapter().getView(0, null, rows);
		TextView payButton = (TextView) row.findViewById(R.id.order_operation_btn);
		assertEquals(list.getString(R.string.order_ope_pay), payButton.getText().toString());

		payButton.performClick();
		pay(list, 1);
		// Set before `AlipayActivity` is built so Alipay answers cancelled. The cancellation shows
		// a toast and starts no result screen.
		PayTask.setNextCancelledForTest();
		final AlipayActivity alipay = Orders.next(list, AlipayActivity.class);
		final String cancelled = list.getString(R.string.user_cancle_pay);
		Async.until("Alipay's answer", () -> cancelled.equals(ShadowToast.getTextOfLatestToast()));

		// Clearing the toast record means the later equality check can pass only on the toast that
		// UnionPay's cancellation shows.
		ShadowToast.reset();
		payButton.performClick();
		pay(list, 0);
		UnionPayActivity union = Orders.next(list, UnionPayActivity.class);
		PayActivity.setNextCancelledForTest();
		unionPayAnswers(union);
		assertEquals(cancelled, ShadowToast.getTextOfLatestToast());
		// Neither payment screen started a result screen after its cancellation.
		assertEquals(null, shadowOf(alipay).getNextStartedActivity());
		assertEquals(null, shadowOf(union).getNextStartedActivity());
		// Two cancellations leave the order in the same list as before.
		assertEquals(1, Orders.list("2", "1").length());
	}

	@Test
	public void theServersRefusalsShowTheirMessages() {
		String mobile = Accounts.newUser();
		// none of 2005 is left
		final OrderConfirmationActivity confirm = confirmation("2005", 59.0);
		confirm.findViewById(R.id.order_confirmation_confirm).performClick();
		// Chooses directly instead of through `pay`, because a refusal starts no payment screen
		// for `pay` to wait on.
		Phone.choose(0);
		Async.until("stock", () -> confirm.getString(R.string.order_goods_not_enough).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(confirm).getNextStartedActivity());

		// an order paid meanwhile (on another phone) is no longer to pay
		String paidMeanwhile = Orders.commit("2001", "2", "100");
		final OrderDetailActivity detail = Orders.detail(paidMeanwhile, 2);
		// The order is marked paid after its detail screen is opened, so the screen still offers
		// payment and only the server's answer refuses it.
		Orders.paid(paidMeanwhile);
		detail.findViewById(R.id.order_detail_pay_btn).performClick();
		Phone.choose(1);
		Async.until("order state", () -> detail.getString(R.string.order_other_error).equals(ShadowToast.getTextOfLatestToast()));

		final OrderDetailActivity unpaid = Orders.detail(Orders.commit("2003", "2", "100"), 2);
		// The test endpoint bans the user. It must return 0 before the pay click, so the refusal
		// shown is the ban message.
		assertEquals(0, ServerCalls.post("/test/ban", "mobile", mobile));
		unpaid.findViewById(R.id.order_detail_pay_btn).performClick();
		Phone.choose(1);
		Async.until("ban", () -> unpaid.getString(R.string.order_confirmation_user_banned).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theAppRegistersWithWeChatWhenWeChatAsksIt() {
		// The broadcast reaches receivers only once the main looper runs, hence the `idle()`
		// before the registration check.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WXAPIFactory.isRegisteredForTest("YOUR_WEIXIN_APP_ID"));
	}
}
