/*
 * Part of the app server's stand-in: its data files (data/<name>.json, read once) and the state
 * that requests share: users (by mobile) and the sessions issued to them.
 */
package appserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	private static final Map<String, Object> data = new HashMap<String, Object>();
	private static Map<String, JSONObject> users;
	private static final Map<String, String> sessions = new HashMap<String, String>();

	/** The stand-in's folder: the property appserver.dir, or stubs/appserver under the working directory. */
	public static File dir() {
		return new File(System.getProperty("appserver.dir", "stubs/appserver"));
	}

	/** data/<name>.json, parsed once: a JSONObject or a JSONArray. */
	public static synchronized Object data(String name) {
		Object value = data.get(name);
		if (value == null) {
			try {
				String text = new String(Files.readAllBytes(new File(dir(), "data/" + name + ".json").toPath()),
						StandardCharsets.UTF_8).trim();
				value = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
			} catch (Exception e) {
				throw new IllegalStateException("data/" + name + ".json: " + e, e);
			}
			data.put(name, value);
		}
		return value;
	}

	public static JSONArray array(String name) {
		return (JSONArray) data(name);
	}

	public static JSONObject object(String name) {
		return (JSONObject) data(name);
	}

	/** Users by mobile, first read from data/users.json. */
	public static synchronized Map<String, JSONObject> users() throws JSONException {
		if (users == null) {
			users = new HashMap<String, JSONObject>();
			JSONArray seed = array("users");
			for (int i = 0; i < seed.length(); i++) {
				JSONObject user = new JSONObject(seed.getJSONObject(i).toString());
				users.put(user.getString("mobile"), user);
			}
		}
		return users;
	}

	/** Issues a new session for the user, ending the ones issued before (one phone at a time). */
	public static synchronized String newSession(String mobile) {
		Iterator<Map.Entry<String, String>> it = sessions.entrySet().iterator();
		while (it.hasNext()) {
			if (it.next().getValue().equals(mobile)) {
				it.remove();
			}
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, mobile);
		return session;
	}

	public static synchronized JSONObject userOfSession(String session) throws JSONException {
		String mobile = session == null ? null : sessions.get(session);
		return mobile == null ? null : users().get(mobile);
	}
}
