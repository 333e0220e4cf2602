/*
 * Part of the app server's stand-in: orders and payment. Orders are kept in memory
 * per user (by mobile), oldest first. CommitOrder makes one order; CommitShoppingCart makes one a
 * cart line, all under one pay_id, which it answers as the order id. An order starts unpaid
 * (order_status 1) with the pay information for its pay type: a UnionPay serial, an Alipay order
 * string signed with RSA, or a WeChat pay request signed with MD5, under keys of this server's own.
 * Committing again with orign_order_id replaces the orders of that id while they are unpaid;
 * CommitOrderById gives one unpaid order new pay information under its own id.
 * Only requests of the payment providers and merchants (/test/...) move an order on: paid
 * (order_status 2, with a consumption code), then used (3; 4 once evaluated). A direct-origin
 * purchase (service type 5) is pre-bought when paid (2), waits at the airport once its goods
 * arrived (3) and is consumed when used (4). refund_status: 1 none, 2 refunding, 3 refunded.
 */
package appserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderApi {

	/**
	 * Orders by the user's mobile. Each: order_id, pay_id, service_type (int), goods_id, goods_name,
	 * logo_addr, goods {id, name, logo}, image [names], merchant {id, name, addr, phone}, places
	 * [{name, addr, tel}] (self-pickup), count (int), per_price, price_d, total_price, consume_type,
	 * pay_type, addr, mobile, other_attr [as sent], order_status (1 unpaid), refund_status,
	 * complaint_status, create, pay_dt, consume_dt, consume_code, apply_refund_dt, refund_dt,
	 * refund_amount, refund_cause, refund_desc, reject_reason, serial, pay_info.
	 */
	static final Map<String, List<JSONObject>> orders = new HashMap<String, List<JSONObject>>();

	/** Complaints by order id {cause, content, photos (how many)}, and their photos. */
	static final Map<String, JSONObject> complaints = new HashMap<String, JSONObject>();
	static final Map<String, List<byte[]>> complaintPhotos = new HashMap<String, List<byte[]>>();

	static final String[] ROW_KEYS = { "goods_id", "goods_name", "order_id", "count", "total_price", "order_status",
			"refund_status", "logo_addr" };
	static final String[] DETAIL_KEYS = { "count", "order_status", "refund_status", "per_price", "price_d",
			"total_price", "create", "mobile", "consume_type", "complaint_status", "consume_code", "refund_amount",
			"pay_dt", "addr", "consume_dt", "apply_refund_dt", "refund_dt", "refund_cause", "refund_desc",
			"reject_reason" };
	/** The refund causes that refund_type 1 to 5 name, as the app lists them. */
	static final String[] REFUND_CAUSES = { "不想要了", "东西质量问题", "东西价格", "环境卫生不好", "其他" };

	static final SecureRandom random = new SecureRandom();
	static final String ALIPAY_PARTNER = "2088" + digits(12);
	static final String WEIXIN_APPID = "wx" + hex(16);
	static final String WEIXIN_PARTNER = "1" + digits(9);
	static final String WEIXIN_KEY = hex(32);
	static KeyPair alipayKeys;
	static int sequence;

	static void register() {
		AppServer.register("/1.0/CommitOrder", call -> {
			JSONObject user = call.user();
			String payType = payType(call);
			String serviceType = call.get("service_type");
			JSONObject item = "4".equals(serviceType) ? service(call.get("goods_id")) : goods(call.get("goods_id"), serviceType);
			JSONObject order = order(item, call.get("number"), call.get("consume_type"), call.get("mobile"),
					call.get("address"), payType);
			if ("4".equals(serviceType)) {
				try {
					order.put("other_attr", new JSONArray(call.get("other_attr")));
				} catch (JSONException e) {
					throw new AppServer.Failure(1029);
				}
			}
			List<JSONObject> made = new ArrayList<JSONObject>();
			made.add(order);
			return keep(user, made, call.get("orign_order_id"), payType, item.getString("name"));
		});
		AppServer.register("/1.0/CommitShoppingCart", call -> {
			JSONObject user = call.user();
			String payType = payType(call);
			JSONArray lines;
			try {
				lines = new JSONArray(call.get("goods_list"));
			} catch (JSONException e) {
				throw new AppServer.Failure(9999);
			}
			if (lines.length() == 0) {
				throw new AppServer.Failure(9999);
			}
			List<JSONObject> made = new ArrayList<JSONObject>();
			for (int i = 0; i < lines.length(); i++) {
				JSONObject line = lines.getJSONObject(i);
				JSONObject item = goods(line.optString("good_id"), null);
				made.add(order(item, line.optString("number"), line.optString("consume_type"), line.optString("mobile"),
						line.optString("address"), payType));
			}
			String subject = made.get(0).getString("goods_name") + (made.size() > 1 ? "等" + made.size() + "件商品" : "");
			return keep(user, made, call.get("orign_order_id"), payType, subject);
		});
		AppServer.register("/1.0/CommitOrderById", call -> {
			JSONObject user = call.user();
			String payType = payType(call);
			JSONObject order = mine(user, call.get("order_id"));
			if (order.getInt("order_status") != 1) {
				throw new AppServer.Failure(1029);
			}
			JSONObject item = order.getInt("service_type") == 4 ? service(order.getString("goods_id"))
					: goods(order.getString("goods_id"), null);
			if (!item.getString("num").isEmpty() && order.getInt("count") > Double.parseDouble(item.getString("num"))) {
				throw new AppServer.Failure(1028);
			}
			String id = order.getString("order_id");
			JSONObject pay = payInfo(id, payType, order.getString("goods_name"),
					Double.parseDouble(order.getString("total_price")));
			order.put("pay_id", id).put("pay_type", payType).put("serial", pay.getString("serial"))
					.put("pay_info", pay.getString("pay_info"));
			return pay.put("order_id", id);
		});
		// a payment provider tells of a payment: every unpaid order under that pay id is paid
		AppServer.register("/test/paid", call -> {
			String now = now();
			int paid = 0;
			for (List<JSONObject> mine : orders.values()) {
				for (JSONObject order : mine) {
					if (order.getString("pay_id").equals(call.get("pay_id")) && order.getInt("order_status") == 1) {
						order.put("order_status", 2).put("pay_dt", now).put("consume_code", digits(12));
						paid++;
					}
				}
			}
			if (paid == 0) {
				throw new AppServer.Failure(1027);
			}
			return null;
		});
		// the merchant reports a direct-origin purchase's goods arrived at the airport
		AppServer.register("/test/arrived", call -> {
			JSONObject order = any(call.get("order_id"));
			if (order.getInt("service_type") != 5 || order.getInt("order_status") != 2) {
				throw new AppServer.Failure(1029);
			}
			order.put("order_status", 3);
			return null;
		});
		// the merchant takes the consumption code: the order is used
		AppServer.register("/test/used", call -> {
			JSONObject order = any(call.get("order_id"));
			int from = order.getInt("service_type") == 5 ? 3 : 2;
			if (order.getInt("order_status") != from || order.getInt("refund_status") != 1) {
				throw new AppServer.Failure(1029);
			}
			order.put("order_status", from + 1).put("consume_dt", now());
			return null;
		});

		// orders waiting for the user (unpaid, unused, not yet evaluated or consumed) per service type
		AppServer.register("/1.0/GetMyOrderInfo", call -> {
			int[] pending = new int[6];
			for (JSONObject order : list(call.user())) {
				if (order.getInt("order_status") <= 3 && order.getInt("refund_status") == 1) {
					pending[order.getInt("service_type")]++;
				}
			}
			JSONArray result = new JSONArray();
			for (int type = 1; type <= 5; type++) {
				result.put(new JSONObject().put("service_type", type).put("pending", pending[type]));
			}
			return new JSONObject().put("result", result);
		});
		AppServer.register("/1.0/GetOrderList", call -> rows(call.user(), call.get("service_type"), call.get("status")));
		AppServer.register("/1.0/GetPurchaseOrderList", call -> rows(call.user(), "5", call.get("status")));
		AppServer.register("/1.0/GetOrderInfo", call -> detail(mine(call.user(), call.get("order_id"))));
		AppServer.register("/1.0/GetPurchaseOrderInfo", call -> {
			JSONObject order = mine(call.user(), call.get("id"));
			if (order.getInt("service_type") != 5) {
				throw new AppServer.Failure(1027);
			}
			return detail(order);
		});
		// a paid order, once and for no more than its total: it is then refunding
		AppServer.register("/1.0/ApplyRefund", call -> {
			JSONObject order = mine(call.user(), call.get("order_id"));
			int cause = choice(call.get("refund_type"), REFUND_CAUSES.length);
			double money;
			try {
				money = Double.parseDouble(call.get("money"));
			} catch (NumberFormatException e) {
				throw new AppServer.Failure(1029);
			}
			if (order.getInt("order_status") < 2 || order.getInt("refund_status") != 1 || !(money > 0)
					|| money > Double.parseDouble(order.getString("total_price"))) {
				throw new AppServer.Failure(1029);
			}
			order.put("refund_status", 2).put("apply_refund_dt", now()).put("refund_amount", money(money))
					.put("refund_cause", REFUND_CAUSES[cause - 1]).put("refund_desc", call.get("refund_desc"));
			return null;
		});
		// a used order, once: its evaluation joins the goods' evaluations
		AppServer.register("/1.0/EvaluateOrder", call -> {
			JSONObject user = call.user();
			JSONObject order = mine(user, call.get("order_id"));
			if (order.getInt("service_type") != 5 && order.getInt("order_status") == 4) {
				throw new AppServer.Failure(1021);
			}
			int[] stars = { choice(call.get("star1"), 5), choice(call.get("star2"), 5), choice(call.get("star3"), 5) };
			if (order.getInt("service_type") == 5 || order.getInt("order_status") != 3 || call.get("content").trim().isEmpty()) {
				throw new AppServer.Failure(1029);
			}
			String name = user.getString("name");
			ShopApi.evaluations.add(new JSONObject().put("id", order.getString("order_id"))
					.put("goods", order.getString("goods_id")).put("name", name.isEmpty() ? "**" : name.charAt(0) + "**")
					.put("time", now() + ".0").put("star1", stars[0]).put("star2", stars[1]).put("star3", stars[2])
					.put("text", call.get("content").trim()));
			order.put("order_status", 4);
			return null;
		});
		// a paid order, once, with up to three JPEG photos (file1..file3)
		AppServer.register("/1.0/ComplainOrder", call -> {
			JSONObject order = mine(call.user(), call.get("order_id"));
			if (order.getInt("complaint_status") == 1) {
				throw new AppServer.Failure(1022);
			}
			int cause = choice(call.get("cause"), 4);
			List<byte[]> photos = new ArrayList<byte[]>();
			for (Map.Entry<String, byte[]> file : call.files.entrySet()) {
				byte[] photo = file.getValue();
				if (!file.getKey().matches("file[123]") || photo.length < 2 || photo[0] != (byte) 0xFF
						|| photo[1] != (byte) 0xD8) {
					throw new AppServer.Failure(1029);
				}
				photos.add(photo);
			}
			if (order.getInt("order_status") < 2 || call.get("content").trim().isEmpty()) {
				throw new AppServer.Failure(1029);
			}
			complaints.put(order.getString("order_id"), new JSONObject().put("cause", cause)
					.put("content", call.get("content").trim()).put("photos", photos.size()));
			complaintPhotos.put(order.getString("order_id"), photos);
			order.put("complaint_status", 1);
			return null;
		});
		// the operator reads an order's complaint
		AppServer.register("/test/complaint", call -> {
			JSONObject complaint = complaints.get(call.get("order_id"));
			if (complaint == null) {
				throw new AppServer.Failure(1027);
			}
			return complaint;
		});
	}

	/** The user's orders, newest first. */
	static List<JSONObject> list(JSONObject user) throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		if (orders.containsKey(user.getString("mobile"))) {
			mine.addAll(orders.get(user.getString("mobile")));
		}
		Collections.reverse(mine);
		return mine;
	}

	/** A number from 1 to max, else 1029. */
	static int choice(String value, int max) throws AppServer.Failure {
		if (!value.matches("[1-9]") || Integer.parseInt(value) > max) {
			throw new AppServer.Failure(1029);
		}
		return Integer.parseInt(value);
	}

	/**
	 * The list rows of the user's orders of a service type in a status: 0 all, 1 to 3 that
	 * order_status, 4 those with a refund; else 9999.
	 */
	static JSONObject rows(JSONObject user, String serviceType, String status) throws Exception {
		if (!status.matches("[0-4]")) {
			throw new AppServer.Failure(9999);
		}
		int wanted = Integer.parseInt(status);
		JSONArray result = new JSONArray();
		for (JSONObject order : list(user)) {
			int refund = order.getInt("refund_status");
			if (order.getString("service_type").equals(serviceType) && (wanted == 0
					|| (wanted == 4 ? refund == 2 || refund == 3 : order.getInt("order_status") == wanted))) {
				JSONObject row = new JSONObject();
				for (String key : ROW_KEYS) {
					row.put(key, order.get(key));
				}
				result.put(row);
			}
		}
		return new JSONObject().put("result", result);
	}

	/** An order's detail: {order, places, merchant, goods {id, name, sold, star, logo}, image, attr (services)}. */
	static JSONObject detail(JSONObject order) throws Exception {
		JSONObject info = new JSONObject().put("id", order.getString("order_id"));
		for (String key : DETAIL_KEYS) {
			info.put(key, order.get(key));
		}
		JSONObject goods = ShopApi.goods(order.getString("goods_id"));
		String star = goods == null ? "" : ShopApi.stars(goods.getString("id"))[0];
		JSONObject detail = new JSONObject().put("order", info).put("places", order.getJSONArray("places"))
				.put("merchant", order.getJSONObject("merchant"))
				.put("goods", new JSONObject(order.getJSONObject("goods").toString())
						.put("sold", goods == null ? 0 : goods.getInt("sold"))
						.put("star", star.isEmpty() ? 0 : Math.round(Double.parseDouble(star))))
				.put("image", order.getJSONArray("image"));
		if (order.getInt("service_type") == 4) {
			detail.put("attr", order.getJSONArray("other_attr"));
		}
		return new JSONObject().put("result", detail);
	}

	/** The user's order of that id, else 1027. */
	static JSONObject mine(JSONObject user, String id) throws Exception {
		List<JSONObject> mine = orders.get(user.getString("mobile"));
		for (int i = 0; mine != null && i < mine.size(); i++) {
			if (mine.get(i).getString("order_id").equals(id)) {
				return mine.get(i);
			}
		}
		throw new AppServer.Failure(1027);
	}

	/** Anyone's order of that id, else 1027. */
	static JSONObject any(String id) throws Exception {
		for (List<JSONObject> mine : orders.values()) {
			for (JSONObject order : mine) {
				if (order.getString("order_id").equals(id)) {
					return order;
				}
			}
		}
		throw new AppServer.Failure(1027);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	static String payType(AppServer.Call call) throws AppServer.Failure {
		String payType = call.get("pay_type");
		if (!payType.equals("1") && !payType.equals("2") && !payType.equals("3")) {
			throw new AppServer.Failure(1029);
		}
		return payType;
	}

	/** A shop's goods item as an order takes it (of that service type when one is given): 1015 if it is gone. */
	static JSONObject goods(String id, String serviceType) throws Exception {
		JSONObject goods = ShopApi.goods(id);
		if (goods == null || goods.getInt("status") == 3) {
			throw new AppServer.Failure(1015);
		}
		if (goods.getInt("status") == 1) {
			throw new AppServer.Failure(1014);
		}
		if (serviceType != null && !goods.getString("service_type").equals(serviceType)) {
			throw new AppServer.Failure(1029);
		}
		JSONObject merchant = ShopApi.merchant(goods.getString("merchant"));
		JSONArray places = new JSONArray();
		for (int i = 0; i < merchant.getJSONArray("places").length(); i++) {
			JSONObject place = merchant.getJSONArray("places").getJSONObject(i);
			places.put(new JSONObject().put("name", place.getString("name")).put("addr", place.getString("addr"))
					.put("tel", place.getString("tel")));
		}
		String price = goods.getString("price_p").isEmpty() ? goods.getString("price") : goods.getString("price_p");
		return new JSONObject().put("id", goods.getString("id")).put("name", goods.getString("name"))
				.put("logo", goods.getString("logo")).put("image", goods.getJSONArray("image"))
				.put("service_type", goods.getInt("service_type")).put("price", price).put("num", goods.getString("num"))
				.put("consume_type", merchant.getString("consume_type")).put("price_d", merchant.getString("price_d"))
				.put("merchant", ShopApi.contact(merchant)).put("places", places);
	}

	/** A private service (type 4) as an order takes it, from the service's own detail (GetServiceInfo). */
	static JSONObject service(String id) throws Exception {
		AppServer.Call lookup = new AppServer.Call("/1.0/GetServiceInfo");
		lookup.params.put("id", id);
		JSONObject reply = new JSONObject(AppServer.reply(lookup.path, lookup));
		if (reply.getInt("code") != 0) {
			throw new AppServer.Failure(reply.getInt("code") == 1023 ? 1015 : reply.getInt("code"));
		}
		JSONObject service = new JSONObject(reply.getJSONObject("values").getString("result"));
		String promotion = service.optString("promotion_price");
		String price = promotion.isEmpty() || Double.parseDouble(promotion) < 0 ? service.getString("price") : promotion;
		JSONArray images = new JSONArray();
		JSONArray photos = new JSONArray(service.optString("image", "[]"));
		for (int i = 0; i < photos.length(); i++) {
			images.put(new JSONObject(photos.getString(i)).optString("dfs_addr"));
		}
		return new JSONObject().put("id", id).put("name", service.getString("title"))
				.put("logo", images.length() > 0 ? images.getString(0) : "").put("image", images)
				.put("service_type", 4).put("price", price).put("num", service.optString("num"))
				.put("consume_type", service.getString("consume_type")).put("price_d", "0")
				.put("merchant", new JSONObject().put("id", "").put("name", service.getString("title")).put("addr", "")
						.put("phone", ""))
				.put("places", new JSONArray());
	}

	/**
	 * A new unpaid order of count items, checked as the screens expect: a count over the stock
	 * 1028; a count, way of consuming (one the item offers, or "000" where it offers none),
	 * delivery address or mobile that won't do 1029.
	 */
	static JSONObject order(JSONObject item, String number, String consumeType, String mobile, String address,
			String payType) throws Exception {
		int count;
		try {
			count = Integer.parseInt(number);
		} catch (NumberFormatException e) {
			throw new AppServer.Failure(1029);
		}
		if (count <= 0) {
			throw new AppServer.Failure(1029);
		}
		if (!item.getString("num").isEmpty() && count > Double.parseDouble(item.getString("num"))) {
			throw new AppServer.Failure(1028);
		}
		int way = "100".equals(consumeType) ? 0 : "010".equals(consumeType) ? 1 : "001".equals(consumeType) ? 2 : -1;
		boolean none = "000".equals(consumeType) && "000".equals(item.getString("consume_type"));
		if (!none && (way < 0 || item.getString("consume_type").length() != 3 || item.getString("consume_type").charAt(way) != '1')
				|| (way == 1 && address.trim().isEmpty()) || !mobile.matches("1\\d{10}")) {
			throw new AppServer.Failure(1029);
		}
		double perPrice = Double.parseDouble(item.getString("price"));
		double delivery = way == 1 ? Double.parseDouble(item.getString("price_d")) : 0;
		String now = now();
		return new JSONObject().put("service_type", item.getInt("service_type")).put("goods_id", item.getString("id"))
				.put("goods_name", item.getString("name")).put("logo_addr", item.getString("logo"))
				.put("goods", new JSONObject().put("id", item.getString("id")).put("name", item.getString("name"))
						.put("logo", item.getString("logo")))
				.put("image", item.getJSONArray("image")).put("merchant", item.getJSONObject("merchant"))
				.put("places", way == 2 ? item.getJSONArray("places") : new JSONArray())
				.put("count", count).put("per_price", money(perPrice)).put("price_d", money(delivery))
				.put("total_price", money(perPrice * count + delivery)).put("consume_type", consumeType)
				.put("pay_type", payType).put("addr", way == 1 ? address.trim() : "").put("mobile", mobile)
				.put("other_attr", new JSONArray()).put("order_status", 1).put("refund_status", 1)
				.put("complaint_status", 0).put("create", now).put("pay_dt", "").put("consume_dt", "")
				.put("consume_code", "").put("apply_refund_dt", "").put("refund_dt", "").put("refund_amount", "0.00")
				.put("refund_cause", "").put("refund_desc", "").put("reject_reason", "");
	}

	/**
	 * Keeps the orders made under one pay id (the unpaid orders of orign_order_id, which they
	 * replace, or a new one) and answers {order_id, serial, pay_info}.
	 */
	static JSONObject keep(JSONObject user, List<JSONObject> made, String originId, String payType, String subject)
			throws Exception {
		List<JSONObject> mine = orders.get(user.getString("mobile"));
		if (mine == null) {
			mine = new ArrayList<JSONObject>();
			orders.put(user.getString("mobile"), mine);
		}
		String payId = null;
		if (!originId.isEmpty()) {
			boolean unpaid = false;
			boolean paid = false;
			for (JSONObject order : mine) {
				if (order.getString("pay_id").equals(originId)) {
					unpaid |= order.getInt("order_status") == 1;
					paid |= order.getInt("order_status") != 1;
				}
			}
			if (unpaid && !paid) {
				payId = originId;
				Iterator<JSONObject> it = mine.iterator();
				while (it.hasNext()) {
					if (it.next().getString("pay_id").equals(originId)) {
						it.remove();
					}
				}
			}
		}
		if (payId == null) {
			payId = newId();
		}
		double total = 0;
		for (JSONObject order : made) {
			total += Double.parseDouble(order.getString("total_price"));
		}
		JSONObject pay = payInfo(payId, payType, subject, total);
		for (JSONObject order : made) {
			order.put("order_id", made.size() == 1 ? payId : newId()).put("pay_id", payId)
					.put("serial", pay.getString("serial")).put("pay_info", pay.getString("pay_info"));
			mine.add(order);
		}
		return pay.put("order_id", payId);
	}

	/** An order number: the time to the second and a running number. */
	static String newId() {
		sequence++;
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + String.format("%04d", sequence % 10000);
	}

	/**
	 * Pay information for an amount under an order number: {serial, pay_info}. UnionPay ("1") takes
	 * a 21-digit serial; Alipay ("2") an order string signed with SHA1withRSA; WeChat ("3") the pay
	 * request {appid, partnerid, prepayid, package, noncestr, timestamp, sign}, signed with MD5.
	 */
	static JSONObject payInfo(String orderId, String payType, String subject, double total) throws Exception {
		Date now = new Date();
		String serial = "";
		String payInfo = "";
		if ("1".equals(payType)) {
			serial = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(now) + digits(7);
		} else if ("2".equals(payType)) {
			String order = "partner=\"" + ALIPAY_PARTNER + "\"&seller_id=\"pay@service-host.example\"&out_trade_no=\""
					+ orderId + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + money(total)
					+ "\"&notify_url=\"http://" + AppServer.API_HOST + ":" + AppServer.API_PORT + "/notify/alipay\""
					+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\""
					+ "&return_url=\"m.alipay.com\"";
			if (alipayKeys == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024, random);
				alipayKeys = generator.generateKeyPair();
			}
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(alipayKeys.getPrivate());
			signature.update(order.getBytes(StandardCharsets.UTF_8));
			String sign = Base64.getEncoder().encodeToString(signature.sign());
			payInfo = order + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
		} else if ("3".equals(payType)) {
			JSONObject request = new JSONObject().put("appid", WEIXIN_APPID).put("partnerid", WEIXIN_PARTNER)
					.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(now) + hex(20))
					.put("package", "Sign=WXPay").put("noncestr", hex(32))
					.put("timestamp", String.valueOf(now.getTime() / 1000));
			String signed = "appid=" + request.getString("appid") + "&noncestr=" + request.getString("noncestr")
					+ "&package=" + request.getString("package") + "&partnerid=" + request.getString("partnerid")
					+ "&prepayid=" + request.getString("prepayid") + "&timestamp=" + request.getString("timestamp")
					+ "&key=" + WEIXIN_KEY;
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
				md5.append(String.format("%02X", b));
			}
			payInfo = request.put("sign", md5.toString()).toString();
		}
		return new JSONObject().put("serial", serial).put("pay_info", payInfo);
	}

	static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	static String digits(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(random.nextInt(10));
		}
		return s.toString();
	}

	static String hex(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(Integer.toHexString(random.nextInt(16)));
		}
		return s.toString();
	}
}
