/*
 * Exercises the order confirmation screen, both as a goods detail page opens it and as started
 * directly with hand-built extras. confirmationFor opens a detail screen through Screens and
 * presses buy-now or add-to-cart. It returns the intent the detail starts, which the tests feed to
 * a freshly built confirmation activity. The tests cover pick-up places and quantity totals,
 * delivery to an address picked on the address screen, and the delivery fee in the first total.
 * They also cover the order of input checks on submit and the required extra options of a private
 * service.
 */
package com.jalritec.westairport.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalritec.westairport.android.testing.Phone.text;
import static com.jalritec.westairport.android.testing.Phone.toast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.GoodsBaseInfoBean;
import com.jalritec.westairport.android.bean.ReceivedAddressBean;
import com.jalritec.westairport.android.bean.ShoppingCartBean;
import com.jalritec.westairport.android.manager.ShoppingManager;
import com.jalritec.westairport.android.testing.Accounts;
import com.jalritec.westairport.android.testing.Async;
import com.jalritec.westairport.android.testing.Phone;
import com.jalritec.westairport.android.testing.TestServer;
import com.jalritec.westairport.android.tools.RegularCheckTools;
import com.jalritec.westairport.android.ui.pay.UnionPayActivity;
import com.jalritec.westairport.android.ui.setting.SettingPerInfoAddressActivity;
import com.jalritec.westairport.android.ui.shopping.GoodsDetailActivity;
import com.jalritec.westairport.android.ui.shopping.Screens;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmationActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** The confirmation that a goods detail opens for "buy now" or "add to cart", after GetMerchantPlaces. */
	static Intent confirmationFor(String id, String type, int button) {
		GoodsBaseInfoBean goods = new GoodsBaseInfoBean();
		goods.mShoppingId = id;
		goods.mShoppingPrice = 0.0;
		final GoodsDetailActivity detail = Screens.start(GoodsDetailActivity.class,
				new Intent().putExtra("shopping_info_request", goods).putExtra("shopping_type", type));
		// The button row turning visible shows the detail's data has arrived, so the click acts on
		// a loaded page.
		Async.until("detail", () -> detail.findViewById(R.id.goods_detail_btn_layout).getVisibility() == View.VISIBLE);
		detail.findViewById(button).performClick();
		// The detail starts the confirmation only after its places request returns, so the test
		// waits for the started activity instead of reading it at once.
		Async.until("places", () -> shadowOf(detail).peekNextStartedActivity() != null);
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void buyNowPicksUpAtTheGoodsPlacesAndOpensThePayChoice() {
		Accounts.login();
		Intent intent = confirmationFor("2001", "shopping_local_product", R.id.shopping_detail_buy_now_btn);
		// Buy-now marks the confirmation as a pay operation.
		assertEquals("order_confirmation_operation_pay", intent.getStringExtra("order_confirmation_operation_type"));
		final OrderConfirmationActivity confirm = Robolectric.buildActivity(OrderConfirmationActivity.class, intent).setup().get();
		// The mobile field starts out with the logged-in account.
		assertEquals(Accounts.MOBILE, text(confirm, R.id.order_confirmation_mobile));

		confirm.findViewById(R.id.airport_self_layout).performClick();
		ListView places = (ListView) confirm.findViewById(R.id.airport_self_listview);
		assertEquals(View.VISIBLE, places.getVisibility());
		// Clicking the pick-up row shows the place list, with two places for goods 2001.
		assertEquals(2, places.getAdapter().getCount());
		confirm.findViewById(R.id.order_number_add).performClick();
		// The expected total goes through formatCurrency, so the comparison matches the screen's
		// own formatting exactly.
		assertEquals(RegularCheckTools.formatCurrency(176.0), text(confirm, R.id.order_confirmation_total_price_tv));

		confirm.findViewById(R.id.order_confirmation_confirm).performClick();
		// Picks the first row of the pay-way dialog that confirming opens.
		Phone.choose(0);
		Async.until("pay", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(UnionPayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen gets an order number of exactly 21 digits.
		assertTrue(pay.getStringExtra("pay_info").matches("\\d{21}"));
	}

	@Test
	public void addToCartDeliversToAPickedAddress() {
		Accounts.login();
		// The cart is emptied first, so the size check below counts only the item this test adds.
		ShoppingManager.getInstance().clearCart();
		Intent intent = confirmationFor("2003", "shopping_local_product", R.id.shopping_detail_add_to_cart_btn);
		OrderConfirmationActivity confirm = Robolectric.buildActivity(OrderConfirmationActivity.class, intent).setup().get();
		// Choosing delivery shows the fee row and counts the fee in the total.
		confirm.findViewById(R.id.airport_distribution_layout).performClick();
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.distribution_price_layout).getVisibility());
		assertEquals(RegularCheckTools.formatCurrency(47.0), text(confirm, R.id.order_confirmation_total_price_tv));

		confirm.findViewById(R.id.order_confirmation_address_layout).performClick();
		// The address row starts the address screen in select mode, and receiveResult answers it
		// without running that screen.
		Intent pick = shadowOf(confirm).getNextStartedActivity();
		assertEquals(SettingPerInfoAddressActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("intent_operation_type_select", pick.getStringExtra("intent_operation_type"));
		ReceivedAddressBean address = new ReceivedAddressBean();
		address.mAddress = "T3航站楼 28号登机口";
		address.mReceivedMobile = "13900139000";
		// The picked address comes back under the key that equals the select operation type.
		shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_operation_type_select", address));
		assertEquals("T3航站楼 28号登机口", text(confirm, R.id.order_confirmation_airport_distribution_et));

		confirm.findViewById(R.id.order_confirmation_confirm).performClick();
		// toast also resets the toast record, so a later toast check sees only new toasts.
		toast(confirm, R.string.order_confirmation_add_cart_success);
		assertTrue(confirm.isFinishing());
		// The cart entry keeps the goods number, cost way, address and the 8.0 delivery fee.
		List<ShoppingCartBean> cart = ShoppingManager.getInstance().getCartGoodsNumber();
		assertEquals(1, cart.size());
		assertEquals("2003", cart.get(0).mGoodsNumber);
		assertEquals("010", cart.get(0).mCostWay);
		assertEquals("T3航站楼 28号登机口", cart.get(0).mRecivedInfo.mAddress);
		assertEquals(8.0, cart.get(0).mDistributionPrice, 0.001);
	}

	@Test
	public void deliveryAloneCountsItsFeeInTheFirstTotal() {
		// With consume type "010" and a delivery price of "8", the fee is counted from the start:
		// 12.5 + 8 = 20.5.
		Intent intent = new Intent().putExtra("order_confirmation_operation_type", "order_confirmation_operation_add")
				.putExtra("order_confirmation_id", "2001").putExtra("order_confirmation_type", "2")
				.putExtra("order_confirmation_price", 12.5).putExtra("order_confirmation_consume_type", "010")
				.putExtra("order_confirmation_price_dis", "8");
		OrderConfirmationActivity confirm = Robolectric.buildActivity(OrderConfirmationActivity.class, intent).setup().get();
		assertEquals(RegularCheckTools.formatCurrency(20.5), text(confirm, R.id.order_confirmation_total_price_tv));
	}

	@Test
	public void confirmingChecksTheWayAddressAndPhoneNumber() {
		// Consume type "110" hides the pick-up row, so a submit with no way chosen fails the way
		// check first.
		Intent intent = new Intent().putExtra("order_confirmation_operation_type", "order_confirmation_operation_add")
				.putExtra("order_confirmation_id", "2001").putExtra("order_confirmation_type", "2")
				.putExtra("order_confirmation_price", 88.0).putExtra("order_confirmation_consume_type", "110")
				.putExtra("order_confirmation_price_dis", "8");
		OrderConfirmationActivity confirm = Robolectric.buildActivity(OrderConfirmationActivity.class, intent).setup().get();
		assertEquals(View.GONE, confirm.findViewById(R.id.airport_self_layout).getVisibility());
		View submit = confirm.findViewById(R.id.order_confirmation_confirm);
		submit.performClick();
		// Each submit trips one rule in turn (way, address, phone present, phone format), and the
		// screen stays open throughout.
		toast(confirm, R.string.order_other_consum_error);

		confirm.findViewById(R.id.airport_distribution_layout).performClick();
		submit.performClick();
		toast(confirm, R.string.order_confirmation_input_address);
		((TextView) confirm.findViewById(R.id.order_confirmation_airport_distribution_et)).setText("T2航站楼 5号登机口");
		((TextView) confirm.findViewById(R.id.order_confirmation_mobile)).setText("");
		submit.performClick();
		toast(confirm, R.string.login_phone_number_not_null);
		((TextView) confirm.findViewById(R.id.order_confirmation_mobile)).setText("1380013800");
		// Ten digits passes the empty check but fails the format check, since newMobile builds
		// eleven.
		submit.performClick();
		toast(confirm, R.string.login_phone_number_error);
		assertTrue(!confirm.isFinishing());
	}

	@Test
	public void privateServiceOptionsMustBeFilledIn() {
		Accounts.login();
		// The options hold a typed field (type 1) and a choice field (type 2) with two items, and
		// both must be filled before the pay dialog appears.
		String attrs = "[{\"type\":1,\"key\":\"flight\",\"desc\":\"航班号\"},"
				+ "{\"type\":2,\"key\":\"hall\",\"desc\":\"休息室\",\"items\":[{\"key\":\"a\",\"value\":\"一号厅\"},{\"key\":\"b\",\"value\":\"二号厅\"}]}]";
		Intent intent = new Intent().putExtra("order_confirmation_operation_type", "order_confirmation_operation_pay")
				.putExtra("order_confirmation_id", "401").putExtra("order_confirmation_type", "4")
				.putExtra("order_confirmation_price", 200.0).putExtra("order_confirmation_consume_type", "100")
				.putExtra("order_confirmation_other_attr", attrs);
		OrderConfirmationActivity confirm = Robolectric.buildActivity(OrderConfirmationActivity.class, intent).setup().get();
		View options = confirm.findViewById(R.id.layout_add_other_attr);
		assertEquals(View.VISIBLE, options.getVisibility());
		View submit = confirm.findViewById(R.id.order_confirmation_confirm);
		submit.performClick();
		// The error text names the first unfilled option by its desc, formatted into the string
		// resource.
		assertEquals(confirm.getString(R.string.order_confirmation_add_view_error, "航班号"), ShadowToast.getTextOfLatestToast());

		((TextView) options.findViewById(R.id.order_confirmation_et)).setText("MU2101");
		submit.performClick();
		assertEquals(confirm.getString(R.string.order_confirmation_add_view_error, "休息室"), ShadowToast.getTextOfLatestToast());
		// The second child of the options layout is the view built for the hall option.
		View hall = ((ViewGroup) options).getChildAt(1);
		hall.findViewById(R.id.order_confirmation_add_view_layout).performClick();
		// Row 1 is the second item, so its value text appears as the selection.
		Phone.choose(1);
		assertEquals("二号厅", ((TextView) hall.findViewById(R.id.order_confirmation_select_value)).getText().toString());
		submit.performClick();
		// With both options filled, submitting opens the pay dialog instead of a toast.
		assertEquals(confirm.getString(R.string.order_confirmation_pay_title),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
	}
}
