package com.jalritec.westairport.android.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.AccountManager;
import com.jalritec.westairport.android.ui.orders.OrderDetailActivity;
import com.jalritec.westairport.android.ui.orders.OrderPublicListActivity;
import com.jalritec.westairport.android.ui.shopping.Screens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Orders of a user of this test's own, made through the server's own requests (as the app's
 * screens send them) and moved on as a payment provider or a merchant tells the server.
 */
public class Orders {

	/** Commits one item to consume at the shop ("100") or to have delivered ("010"); returns the order id. */
	public static String commit(String goodsId, String serviceType, String consumeType) {
		JSONObject reply = ServerCalls.reply("/1.0/CommitOrder", "ss", AccountManager.getInstance().getSession(),
				"goods_id", goodsId, "service_type", serviceType, "number", "1", "mobile", "13900139000",
				"consume_type", consumeType, "address", "T3航站楼 28号登机口", "pay_type", "1");
		assertEquals(reply.toString(), 0, reply.optInt("code"));
		return reply.optJSONObject("values").optString("order_id");
	}

	/** The payment provider tells the server the order (or pay id) is paid. */
	public static void paid(String payId) {
		assertEquals(0, ServerCalls.post("/test/paid", "pay_id", payId));
	}

	/** The merchant takes the order's consumption code. */
	public static void used(String orderId) {
		assertEquals(0, ServerCalls.post("/test/used", "order_id", orderId));
	}

	/** The user's orders of a service type in a status (0 all), as GetOrderList answers them. */
	public static JSONArray list(String serviceType, String status) {
		JSONObject reply = ServerCalls.reply("/1.0/GetOrderList", "ss", AccountManager.getInstance().getSession(),
				"service_type", serviceType, "status", status);
		return reply.optJSONObject("values").optJSONArray("result");
	}

	/** The order's status (1 unpaid, 2 paid...), as GetOrderInfo answers it. */
	public static int status(String orderId) {
		JSONObject reply = ServerCalls.reply("/1.0/GetOrderInfo", "ss", AccountManager.getInstance().getSession(),
				"order_id", orderId);
		return reply.optJSONObject("values").optJSONObject("result").optJSONObject("order").optInt("order_status");
	}

	/** A public order's detail screen once it shows the order, as the order list opens it. */
	public static OrderDetailActivity detail(final String id, int serviceType) {
		OrderPublicListActivity.mCurrStatus = 0;
		final OrderDetailActivity detail = Screens.start(OrderDetailActivity.class, new Intent()
				.putExtra("intent_order_id_key", id).putExtra("intent_order_type_key", "intent_order_type_public")
				.putExtra("intent_order_service_type_key", serviceType));
		Async.until("detail", () -> id.equals(((TextView) detail.findViewById(R.id.order_detail_number)).getText().toString()));
		return detail;
	}

	/** The screen that the activity started last, of that type, set up. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
