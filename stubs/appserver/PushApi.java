/*
 * Part of the app server's stand-in: push notices. An operator's requests change a
 * flight's status or a free-shopping order's goods, and the users concerned get the push message
 * (through the SDK server's stand-in) that MessageManager reads: {"msg_type", "content" (URL-encoded
 * text), "flight_id"}.
 */
package appserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

class PushApi {

	static final String SENDER = "airport";

	static void register() {
		// a flight's new status: 101 to each of its followers
		AppServer.register("/test/flight_status", call -> {
			String flightId = call.get("id");
			JSONObject flight = FlightApi.setStatus(flightId, call.get("status"));
			if (flight == null) {
				throw new AppServer.Failure(1041);
			}
			String text = "您关注的航班" + flight.getJSONObject("flt_info").getString("no") + "状态更新为：" + call.get("status");
			for (String mobile : FlightApi.followers(flightId)) {
				SdkServer.send(mobile, SENDER, message(101, text).put("flight_id", flightId));
			}
			return null;
		});
		// goods of a free-shopping order arrived ("arrived": 201) or cancelled ("canceled": 202)
		AppServer.register("/test/goods_state", call -> {
			String mobile = call.get("mobile");
			if (!Store.users().containsKey(mobile)) {
				throw new AppServer.Failure(1003);
			}
			String order = call.get("order_id");
			if ("arrived".equals(call.get("state"))) {
				SdkServer.send(mobile, SENDER, message(201, "您的自由购订单" + order + "的商品已到，请到提货点提货。"));
			} else if ("canceled".equals(call.get("state"))) {
				SdkServer.send(mobile, SENDER, message(202, "您的自由购订单" + order + "的商品已取消。"));
			} else {
				throw new AppServer.Failure(1001);
			}
			return null;
		});
	}

	static JSONObject message(int type, String text) throws Exception {
		return new JSONObject().put("msg_type", type).put("content", URLEncoder.encode(text, StandardCharsets.UTF_8.name()));
	}
}
