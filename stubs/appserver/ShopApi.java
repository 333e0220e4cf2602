/*
 * Part of the app server's stand-in: shopping. Merchants, goods, promotions and
 * evaluations per airport, read from data/shop_*.json and kept in memory. A goods item's service
 * type is 1 food, 2 shopping, 3 free-shopping local goods or 5 direct-origin purchases (type 4,
 * the private services, is ServiceApi's); status 1 not yet on sale, 2 on sale, 3 removed; it is
 * sold where its merchant is (airport and terminal). Ratings are the averages of its evaluations.
 * Lists come a page at a time (AppServer.Call.page); pictures are names on the file host.
 */
package appserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShopApi {

	/** Evaluations {id, goods, name, time, star1, star2, star3, text}, oldest first; an order's evaluation is added here. */
	static final List<JSONObject> evaluations = new ArrayList<JSONObject>();

	static void register() {
		JSONArray seed = Store.array("shop_evaluations");
		for (int i = 0; i < seed.length(); i++) {
			evaluations.add(seed.optJSONObject(i));
		}

		AppServer.register("/1.0/GetPromotionList", call -> {
			String iata = airport(call);
			JSONArray list = new JSONArray();
			JSONArray promotions = Store.array("shop_promotions");
			for (int i = 0; i < promotions.length(); i++) {
				JSONObject promotion = promotions.getJSONObject(i);
				if (promotion.getString("iata").equals(iata)) {
					list.put(new JSONObject().put("id", promotion.getString("id")).put("logo", promotion.getString("logo")));
				}
			}
			return new JSONObject().put("list", list);
		});
		AppServer.register("/1.0/GetPromotionInfo", call -> {
			JSONObject promotion = find(Store.array("shop_promotions"), call.get("id"));
			if (promotion == null) {
				throw new AppServer.Failure(1023);
			}
			JSONObject info = new JSONObject().put("id", promotion.getString("id"))
					.put("name", promotion.getString("name")).put("text", promotion.getString("text"));
			return new JSONObject().put("result", new JSONObject().put("info", info)
					.put("image", promotion.getJSONArray("image"))
					.put("merchant", contact(merchant(promotion.getString("merchant")))));
		});
		AppServer.register("/1.0/QueryGoodsList", call -> {
			if ("4".equals(call.get("service_type"))) {
				return ServiceApi.queryServices(call);
			}
			String iata = airport(call);
			String name = call.get("goods_name").toLowerCase(Locale.ROOT);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject goods : onSale(iata, call.get("service_type"), call.get("goods_type"), call.get("merchant_id"))) {
				JSONObject merchant = merchant(goods.getString("merchant"));
				if ((call.get("location").isEmpty() || call.get("location").equals(merchant.getString("terminal")))
						&& goods.getString("name").toLowerCase(Locale.ROOT).contains(name)) {
					rows.add(goods);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject goods : call.page(rows)) {
				list.put(listRow(goods));
			}
			return new JSONObject().put("list", list);
		});
		AppServer.register("/1.0/GetMerchantList", call -> {
			String iata = airport(call);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray merchants = Store.array("shop_merchants");
			for (int i = 0; i < merchants.length(); i++) {
				JSONObject merchant = merchants.getJSONObject(i);
				if (merchant.getString("iata").equals(iata)
						&& merchant.getString("service_type").equals(call.get("service_type"))
						&& (call.get("goods_type").isEmpty() || call.get("goods_type").equals(merchant.getString("goods_type")))
						&& (call.get("location").isEmpty() || call.get("location").equals(merchant.getString("terminal")))) {
					rows.add(merchant);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject merchant : call.page(rows)) {
				String star = merchantStar(merchant.getString("id"));
				list.put(new JSONObject().put("id", merchant.getString("id")).put("name", merchant.getString("name"))
						.put("star", star.isEmpty() ? 0 : Math.round(Double.parseDouble(star)))
						.put("logo", merchant.getString("logo")));
			}
			return new JSONObject().put("list", list);
		});
		AppServer.register("/1.0/GetMerchantInfo", call -> {
			JSONObject merchant = merchant(call.get("merchant_id"));
			if (merchant == null) {
				throw new AppServer.Failure(1023);
			}
			JSONObject info = contact(merchant).put("star", merchantStar(merchant.getString("id")))
					.put("text", merchant.getString("text")).put("logo", merchant.getString("logo"));
			JSONArray goods = new JSONArray();
			for (JSONObject row : call.page(onSale(merchant.getString("iata"), call.get("service_type"), call.get("goods_type"),
					merchant.getString("id")))) {
				goods.put(listRow(row));
			}
			return new JSONObject().put("result", new JSONObject().put("info", info)
					.put("image", merchant.getJSONArray("image")).put("goods", goods));
		});
		AppServer.register("/1.0/GetGoodsInfo", call -> {
			JSONObject goods = goods(call.get("id"));
			if (goods == null) {
				throw new AppServer.Failure(1023);
			}
			String[] stars = stars(goods.getString("id"));
			JSONObject info = new JSONObject().put("id", goods.getString("id")).put("name", goods.getString("name"))
					.put("price", goods.getString("price")).put("price_p", goods.getString("price_p"))
					.put("num", goods.getString("num")).put("sold", goods.getString("sold"))
					.put("star1", stars[1]).put("star2", stars[2]).put("star3", stars[3])
					.put("text", goods.getString("text"));
			JSONArray comment = new JSONArray();
			List<JSONObject> latest = evaluationsOf(goods.getString("id"));
			for (int i = 0; i < latest.size() && i < 3; i++) {
				comment.put(evaluationRow(latest.get(i)));
			}
			return new JSONObject().put("result", new JSONObject().put("info", info)
					.put("merchant", contact(merchant(goods.getString("merchant"))))
					.put("comment", comment).put("image", goods.getJSONArray("image")));
		});
		AppServer.register("/1.0/GetEvaluateList", call -> {
			if (goods(call.get("id")) == null) {
				throw new AppServer.Failure(1023);
			}
			JSONArray list = new JSONArray();
			for (JSONObject evaluation : call.page(evaluationsOf(call.get("id")))) {
				list.put(evaluationRow(evaluation));
			}
			return new JSONObject().put("list", list);
		});
		AppServer.register("/1.0/GetPurchaseList", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject goods : call.page(onSale(airport(call), "5", "", ""))) {
				list.put(purchaseRow(goods));
			}
			return new JSONObject().put("list", list);
		});
		AppServer.register("/1.0/GetPurchaseInfo", call -> {
			JSONObject goods = goods(call.get("id"));
			if (goods == null || goods.getInt("service_type") != 5) {
				throw new AppServer.Failure(1023);
			}
			JSONObject merchant = merchant(goods.getString("merchant"));
			JSONObject info = new JSONObject().put("id", goods.getString("id")).put("name", goods.getString("name"))
					.put("price", goods.getString("price")).put("num", goods.getString("num"))
					.put("sold", goods.getString("sold")).put("text", goods.getString("text"));
			JSONArray others = new JSONArray();
			for (JSONObject other : onSale(merchant.getString("iata"), "5", "", merchant.getString("id"))) {
				if (!other.getString("id").equals(goods.getString("id"))) {
					others.put(purchaseRow(other));
				}
			}
			return new JSONObject().put("result", new JSONObject().put("info", info).put("merchant", contact(merchant))
					.put("image", goods.getJSONArray("image")).put("goods", others));
		});
		AppServer.register("/1.0/SyncGoodsInfo", call -> {
			// every id asked for gets a row; one that no longer exists reads as removed
			JSONArray list = new JSONArray();
			for (String id : call.get("ids").split(",")) {
				if (id.trim().isEmpty()) {
					continue;
				}
				JSONObject goods = goods(id.trim());
				if (goods == null) {
					list.put(new JSONObject().put("id", id.trim()).put("price", "0").put("price_p", "0").put("count", 0)
							.put("status", 3).put("logo", "").put("price_d", "0"));
					continue;
				}
				int status = goods.getInt("status") == 2 && goods.getInt("num") <= 0 ? 4 : goods.getInt("status");
				list.put(new JSONObject().put("id", goods.getString("id")).put("price", goods.getString("price"))
						.put("price_p", goods.getString("price_p").isEmpty() ? "0" : goods.getString("price_p"))
						.put("count", goods.getInt("num")).put("status", status).put("logo", goods.getString("logo"))
						.put("price_d", merchant(goods.getString("merchant")).getString("price_d")));
			}
			return new JSONObject().put("list", list);
		});
		AppServer.register("/1.0/GetMerchantPlaces", call -> {
			JSONObject goods = goods(call.get("goods_id"));
			if (goods == null) {
				throw new AppServer.Failure(1023);
			}
			if (!goods.getString("service_type").equals(call.get("service_type"))) {
				throw new AppServer.Failure(9999);
			}
			JSONObject merchant = merchant(goods.getString("merchant"));
			return new JSONObject().put("consume_type", merchant.getString("consume_type"))
					.put("price_d", merchant.getString("price_d")).put("list", merchant.getJSONArray("places"));
		});
	}

	/** The enabled airport that "iata" names, else 1013. */
	static String airport(AppServer.Call call) throws Exception {
		JSONObject airport = StartApi.airport(call.get("iata"));
		if (airport == null) {
			throw new AppServer.Failure(1013);
		}
		return airport.getString("iata");
	}

	static JSONObject goods(String id) throws JSONException {
		return find(Store.array("shop_goods"), id);
	}

	static JSONObject merchant(String id) throws JSONException {
		return find(Store.array("shop_merchants"), id);
	}

	static JSONObject find(JSONArray rows, String id) throws JSONException {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("id").equals(id)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** Goods on sale at an airport in a service type, of a goods type and a merchant when those are given. */
	static List<JSONObject> onSale(String iata, String serviceType, String goodsType, String merchantId) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = Store.array("shop_goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject goods = all.getJSONObject(i);
			if (goods.getInt("status") == 2 && goods.getString("service_type").equals(serviceType)
					&& merchant(goods.getString("merchant")).getString("iata").equals(iata)
					&& (goodsType.isEmpty() || goodsType.equals(goods.getString("goods_type")))
					&& (merchantId.isEmpty() || merchantId.equals(goods.getString("merchant")))) {
				rows.add(goods);
			}
		}
		return rows;
	}

	static JSONObject listRow(JSONObject goods) throws JSONException {
		return new JSONObject().put("id", goods.getString("id")).put("name", goods.getString("name"))
				.put("price", goods.getString("price")).put("price_p", goods.getString("price_p"))
				.put("num", goods.getString("num")).put("star", stars(goods.getString("id"))[0])
				.put("sold", goods.getString("sold")).put("logo", goods.getString("logo"));
	}

	static JSONObject purchaseRow(JSONObject goods) throws JSONException {
		return new JSONObject().put("id", goods.getString("id")).put("name", goods.getString("name"))
				.put("price", goods.getString("price")).put("sold", goods.getString("sold"))
				.put("logo", goods.getString("logo"));
	}

	/** A merchant as the details show it: {id, name, addr, phone}. */
	static JSONObject contact(JSONObject merchant) throws JSONException {
		return new JSONObject().put("id", merchant.getString("id")).put("name", merchant.getString("name"))
				.put("addr", merchant.getString("addr")).put("phone", merchant.getString("phone"));
	}

	/** A goods item's evaluations, newest first. */
	static List<JSONObject> evaluationsOf(String goodsId) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject evaluation : evaluations) {
			if (evaluation.getString("goods").equals(goodsId)) {
				rows.add(evaluation);
			}
		}
		Collections.reverse(rows);
		return rows;
	}

	static JSONObject evaluationRow(JSONObject evaluation) throws JSONException {
		return new JSONObject().put("id", evaluation.getString("id")).put("name", evaluation.getString("name"))
				.put("time", evaluation.getString("time")).put("star1", evaluation.getString("star1"))
				.put("star2", evaluation.getString("star2")).put("star3", evaluation.getString("star3"))
				.put("text", evaluation.getString("text"));
	}

	/** {overall, taste, environment, service}: averages with one decimal, "" while unevaluated. */
	static String[] stars(String goodsId) throws JSONException {
		double[] sums = new double[4];
		int count = 0;
		for (JSONObject evaluation : evaluations) {
			if (evaluation.getString("goods").equals(goodsId)) {
				for (int i = 1; i <= 3; i++) {
					sums[i] += evaluation.getDouble("star" + i);
				}
				count++;
			}
		}
		sums[0] = (sums[1] + sums[2] + sums[3]) / 3;
		String[] stars = new String[4];
		for (int i = 0; i < 4; i++) {
			stars[i] = count == 0 ? "" : String.format(Locale.ROOT, "%.1f", sums[i] / count);
		}
		return stars;
	}

	/** The average of the merchant's rated goods, "" while none is rated. */
	static String merchantStar(String merchantId) throws JSONException {
		double sum = 0;
		int count = 0;
		JSONArray all = Store.array("shop_goods");
		for (int i = 0; i < all.length(); i++) {
			JSONObject goods = all.getJSONObject(i);
			String star = stars(goods.getString("id"))[0];
			if (goods.getString("merchant").equals(merchantId) && !star.isEmpty()) {
				sum += Double.parseDouble(star);
				count++;
			}
		}
		return count == 0 ? "" : String.format(Locale.ROOT, "%.1f", sum / count);
	}
}
