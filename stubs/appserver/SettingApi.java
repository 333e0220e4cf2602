/*
 * Part of the app server's stand-in: settings. Each user's receiver addresses and the
 * feedback sent are kept in memory; the password, name and e-mail are the user's own fields in
 * Store.users(). /test/feedback is the feedback as an operator reads it.
 */
package appserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SettingApi {

	/** Addresses by mobile, in the order added: {id, name, address, phone, default}. */
	static final Map<String, List<JSONObject>> addresses = new HashMap<String, List<JSONObject>>();
	static final List<JSONObject> feedback = new ArrayList<JSONObject>();
	static int lastAddressId;

	static void register() {
		AppServer.register("/1.0/GetReceiverAddressList", call -> {
			return new JSONObject().put("result", new JSONArray(addresses(call.user())));
		});
		// type 1 adds (name, mobile, address, default), 2 edits (id and the same), 3 deletes (id)
		AppServer.register("/1.0/UpdateReceiverAddress", call -> {
			List<JSONObject> list = addresses(call.user());
			String type = call.get("type");
			if ("1".equals(type)) {
				JSONObject address = new JSONObject().put("id", ++lastAddressId);
				fill(address, call, list);
				list.add(address);
				return new JSONObject().put("id", String.valueOf(address.getInt("id")));
			}
			if ("2".equals(type)) {
				fill(find(list, call.get("id")), call, list);
				return null;
			}
			if ("3".equals(type)) {
				list.remove(find(list, call.get("id")));
				return null;
			}
			throw new AppServer.Failure(9999);
		});
		AppServer.register("/1.0/ModPwd", call -> {
			JSONObject user = call.user();
			if (!user.getString("pwd").equals(call.get("oldpwd"))) {
				throw new AppServer.Failure(1010);
			}
			if (!call.get("newpwd").matches("[0-9a-zA-Z]{6,20}")) {
				throw new AppServer.Failure(9999);
			}
			user.put("pwd", call.get("newpwd"));
			return null;
		});
		// from anyone: ss may be empty
		AppServer.register("/1.0/Feedback", call -> {
			String mobile = call.get("ss").isEmpty() ? "" : call.user().getString("mobile");
			if (!call.get("type").matches("[123]") || call.get("text").isEmpty()) {
				throw new AppServer.Failure(9999);
			}
			feedback.add(new JSONObject().put("mobile", mobile).put("user", call.get("user"))
					.put("type", Integer.parseInt(call.get("type"))).put("text", call.get("text"))
					.put("plat", call.get("plat")).put("time", System.currentTimeMillis()));
			return null;
		});
		// a new name, a new e-mail or both; an empty one is left as it is
		AppServer.register("/1.0/UpdatePersonalInfo", call -> {
			JSONObject user = call.user();
			String name = call.get("username");
			String email = call.get("email");
			if (name.isEmpty() && email.isEmpty() || name.length() > 30 || email.length() > 50
					|| !email.isEmpty() && !email.matches("[0-9a-zA-Z_.-]+@[0-9a-zA-Z-]+(\\.[0-9a-zA-Z-]+)+")) {
				throw new AppServer.Failure(9999);
			}
			if (!name.isEmpty()) {
				user.put("name", name);
			}
			if (!email.isEmpty()) {
				user.put("email", email);
			}
			return null;
		});
		// the feedback kept, oldest first
		AppServer.register("/test/feedback", call -> new JSONObject().put("list", new JSONArray(feedback)));
	}

	static List<JSONObject> addresses(JSONObject user) throws JSONException {
		String mobile = user.getString("mobile");
		List<JSONObject> list = addresses.get(mobile);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			addresses.put(mobile, list);
		}
		return list;
	}

	/** The user's address with that id, else 9999. */
	static JSONObject find(List<JSONObject> list, String id) throws Exception {
		for (JSONObject address : list) {
			if (String.valueOf(address.getInt("id")).equals(id)) {
				return address;
			}
		}
		throw new AppServer.Failure(9999);
	}

	/** Sets the address from the request; a new default address ends the others' default. */
	static void fill(JSONObject address, AppServer.Call call, List<JSONObject> list) throws Exception {
		if (call.get("name").isEmpty() || !call.get("mobile").matches("1\\d{10}") || call.get("address").isEmpty()) {
			throw new AppServer.Failure(9999);
		}
		boolean isDefault = "1".equals(call.get("default"));
		if (isDefault) {
			for (JSONObject other : list) {
				other.put("default", 0);
			}
		}
		address.put("name", call.get("name")).put("phone", call.get("mobile")).put("address", call.get("address"))
				.put("default", isDefault ? 1 : 0);
	}
}
