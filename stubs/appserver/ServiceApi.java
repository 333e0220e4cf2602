/*
 * Part of the app server's stand-in: airport services. Each airport's notices, lost and
 * found items and private services come from data/services_<IATA>.json; their photos are on the
 * file host. Notices published through /test/notice (as the airport's operator would) are kept in
 * memory.
 */
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServiceApi {

	/** Notices by airport, newest first. */
	static final Map<String, List<JSONObject>> notices = new HashMap<String, List<JSONObject>>();
	static int published;

	static void register() {
		AppServer.register("/1.0/GetAirportMessage", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject notice : call.page(notices(iata(call)))) {
				list.put(new JSONObject().put("id", notice.getString("id")).put("title", notice.getString("title"))
						.put("time", notice.getString("time")).put("text", notice.getString("text")));
			}
			return new JSONObject().put("list", list);
		});
		AppServer.register("/1.0/GetLostList", call -> {
			List<JSONObject> items = items(iata(call), "lost");
			Collections.sort(items, newestFirst("date"));
			JSONArray result = new JSONArray();
			for (JSONObject item : call.page(items)) {
				result.put(new JSONObject().put("loss_id", item.getString("loss_id")).put("name", item.getString("name"))
						.put("addr", item.getString("addr")).put("date", item.getString("date")));
			}
			return new JSONObject().put("result", result);
		});
		AppServer.register("/1.0/GetLostInfo", call -> {
			JSONObject item = find("lost", "loss_id", call.get("id"));
			return new JSONObject().put("result", new JSONObject().put("title", item.getString("name"))
					.put("date", item.getString("date")).put("desc", item.getString("desc"))
					.put("addr", item.getString("addr")).put("image", images(item)));
		});
		AppServer.register("/1.0/GetServiceInfo", call -> {
			JSONObject service = find("private", "id", call.get("id"));
			return new JSONObject().put("result", new JSONObject().put("title", service.getString("name"))
					.put("detail", service.getString("detail")).put("consume_type", service.getString("consume_type"))
					.put("price", service.getString("price")).put("promotion_price", service.getString("price_p"))
					.put("num", service.getString("num")).put("image", images(service))
					.put("other_attr", service.getJSONArray("other_attr")));
		});
		// an operator publishes a notice at an airport: iata, title, text
		AppServer.register("/test/notice", call -> {
			String iata = iata(call);
			JSONObject notice = new JSONObject().put("id", iata + "-P" + (++published))
					.put("title", call.get("title")).put("text", call.get("text"))
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			notices(iata).add(0, notice);
			return new JSONObject().put("id", notice.getString("id"));
		});
	}

	/** QueryGoodsList for service type 4 (ShopApi serves the path): one page of the airport's private services. */
	static JSONObject queryServices(AppServer.Call call) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject service : call.page(items(iata(call), "private"))) {
			list.put(new JSONObject().put("id", service.getString("id")).put("name", service.getString("name"))
					.put("price", service.getString("price")).put("price_p", service.getString("price_p"))
					.put("text", service.getString("text")).put("logo", service.getString("logo")));
		}
		return new JSONObject().put("list", list);
	}

	/** An enabled airport's code, else 1013. */
	static String iata(AppServer.Call call) throws Exception {
		JSONObject airport = StartApi.airport(call.get("iata"));
		if (airport == null) {
			throw new AppServer.Failure(1013);
		}
		return airport.getString("iata");
	}

	static synchronized List<JSONObject> notices(String iata) throws JSONException {
		List<JSONObject> list = notices.get(iata);
		if (list == null) {
			list = items(iata, "notices");
			Collections.sort(list, newestFirst("time"));
			notices.put(iata, list);
		}
		return list;
	}

	/** The rows of one kind in data/services_<IATA>.json, in a new list. */
	static List<JSONObject> items(String iata, String kind) throws JSONException {
		JSONArray rows = Store.object("services_" + iata).getJSONArray(kind);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			items.add(rows.getJSONObject(i));
		}
		return items;
	}

	/** The row of that kind with that id at any airport, else 1013. */
	static JSONObject find(String kind, String key, String id) throws Exception {
		JSONArray airports = Store.array("airports");
		for (int i = 0; i < airports.length(); i++) {
			for (JSONObject item : items(airports.getJSONObject(i).getString("iata"), kind)) {
				if (item.getString(key).equals(id)) {
					return item;
				}
			}
		}
		throw new AppServer.Failure(1013);
	}

	/** The photos as the app reads them: [{"dfs_addr": name on the file host}]. */
	static JSONArray images(JSONObject item) throws JSONException {
		JSONArray names = item.getJSONArray("images");
		JSONArray images = new JSONArray();
		for (int i = 0; i < names.length(); i++) {
			images.put(new JSONObject().put("dfs_addr", names.getString(i)));
		}
		return images;
	}

	static Comparator<JSONObject> newestFirst(final String key) {
		return new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(key).compareTo(a.optString(key));
			}
		};
	}
}
