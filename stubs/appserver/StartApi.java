/*
 * Part of the app server's stand-in: the requests the app makes at start-up.
 */
package appserver;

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
