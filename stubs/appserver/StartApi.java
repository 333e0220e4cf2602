/*
 * Part of the app server's stand-in: the requests the app makes at start-up, and the update
 * check. The update on offer is data/start_update.json (its package is served by the file host);
 * /test/update?min_version= lets a test, as the operator, raise the minimum version.
 */
package appserver;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StartApi {

	static void register() {
		AppServer.register("/1.0/GetServerAddr", call -> hosts());
		AppServer.register("/1.0/GetProfile", call -> {
			call.user();
			return hosts();
		});
		AppServer.register("/1.0/GetEnabledAirport", call -> {
			// one row per terminal; an airport without terminals is one row with an empty name
			JSONArray rows = new JSONArray();
			JSONArray airports = Store.array("airports");
			for (int i = 0; i < airports.length(); i++) {
				JSONObject airport = airports.getJSONObject(i);
				JSONArray terminals = airport.getJSONArray("terminals");
				if (terminals.length() == 0) {
					rows.put(new JSONObject().put("iata", airport.getString("iata")).put("name", "").put("code", 0));
				}
				for (int j = 0; j < terminals.length(); j++) {
					rows.put(new JSONObject().put("iata", airport.getString("iata"))
							.put("name", terminals.getJSONObject(j).getString("name"))
							.put("code", terminals.getJSONObject(j).getInt("code")));
				}
			}
			return new JSONObject().put("result", rows);
		});
		AppServer.register("/1.0/SyncGoodsTypeList", call -> new JSONObject().put("result", Store.array("goods_types")));
		AppServer.register("/1.0/GetWeather", call -> {
			JSONObject airport = airport(call.get("iata"));
			if (airport == null) {
				throw new AppServer.Failure(1013);
			}
			return new JSONObject().put("result", airport.getString("weather"));
		});
		// the enabled airports of a city (Baidu names it with or without the trailing 市)
		AppServer.register("/1.0/GetAirportPosition", call -> {
			String city = call.get("city").trim();
			if (city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}
			JSONArray iatas = new JSONArray();
			JSONArray airports = Store.array("airports");
			for (int i = 0; i < airports.length(); i++) {
				if (airports.getJSONObject(i).getString("city").equals(city)) {
					iatas.put(airports.getJSONObject(i).getString("iata"));
				}
			}
			return new JSONObject().put("result", iatas);
		});
		AppServer.register("/1.0/CheckUpdate", call -> {
			if (!"android".equals(call.get("os"))) {
				throw new AppServer.Failure(9999);
			}
			JSONObject update = Store.object("start_update");
			File file = new File(Store.dir(), "files/" + update.getString("file"));
			return new JSONObject().put("update_version", update.getString("version"))
					.put("min_version", update.getString("min_version"))
					.put("update_description", update.getString("description"))
					.put("file_name", update.getString("file"))
					.put("file_size", String.valueOf(file.length()))
					.put("download_url", "http://" + AppServer.FILES_HOST + ":" + AppServer.filesPort + "/"
							+ update.getString("file"));
		});
		// the operator sets the lowest version that may still run
		AppServer.register("/test/update", call -> {
			Store.object("start_update").put("min_version", call.get("min_version"));
			return null;
		});
	}

	static JSONObject hosts() throws JSONException {
		return new JSONObject().put("api", AppServer.API_HOST + ":" + AppServer.API_PORT)
				.put("fdfs", AppServer.FILES_HOST + ":" + AppServer.filesPort);
	}

	/** The enabled airport with that code, or null. */
	static JSONObject airport(String iata) throws JSONException {
		JSONArray airports = Store.array("airports");
		for (int i = 0; i < airports.length(); i++) {
			if (airports.getJSONObject(i).getString("iata").equalsIgnoreCase(iata)) {
				return airports.getJSONObject(i);
			}
		}
		return null;
	}
}
