/*
 * Stand-in for the push SDK's server, beside the app server's, on the host SDKManager
 * names (sdk.host.example:8000). Its replies are {"code": N, "values": {...}} to form posts:
 * /1.0/Init (account, pwd) checks the account's SDK password (the user's "sdkpwd") and gives the
 * MQTT broker's address (Debian's mosquitto on the address sdk.host.example resolves to, port 1883;
 * the broker takes any login, the password is checked here) with a client id, which is also the
 * topic, for the new session; a new Init of an account ends its older session. Messages sent to an
 * account wait here; each one publishes "NMN" (retained) to the session's topic, and
 * /1.0/GetMessages (account, session) hands them out once, oldest first (1011 for an ended session).
 */
package appserver;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

class SdkServer {

	static final String HOST = "sdk.host.example";
	static final int BROKER_PORT = 1883;

	private static final Map<String, String[]> sessions = new HashMap<String, String[]>(); // account -> session, client id
	private static final Map<String, List<String>> waiting = new HashMap<String, List<String>>();
	private static MqttClient publisher;

	static void start() throws IOException {
		HttpServer server = AppServer.create(HOST, AppServer.SDK_PORT);
		server.createContext("/", exchange -> {
			Map<String, String> params = new HashMap<String, String>();
			AppServer.parseQuery(exchange.getRequestURI().getRawQuery(), params);
			AppServer.parseQuery(new String(AppServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
			int code = 0;
			JSONObject values = null;
			try {
				values = handle(exchange.getRequestURI().getPath(), params);
			} catch (AppServer.Failure f) {
				code = f.code;
			} catch (Exception e) {
				AppServer.log("sdk " + exchange.getRequestURI().getPath() + " failed: " + e);
				code = 9998;
			}
			String reply = "{\"code\":" + code + ",\"values\":" + (values == null ? "{}" : values.toString()) + "}";
			AppServer.send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8), "application/json");
		});
		server.start();
		PushApi.register();
	}

	private static synchronized JSONObject handle(String path, Map<String, String> params) throws Exception {
		String account = params.containsKey("account") ? params.get("account") : "";
		JSONObject user = Store.users().get(account);
		if ("/1.0/Init".equals(path)) {
			if (user == null || !user.getString("sdkpwd").equals(params.get("pwd"))) {
				throw new AppServer.Failure(1001);
			}
			if (user.optBoolean("banned")) {
				throw new AppServer.Failure(1009);
			}
			String session = UUID.randomUUID().toString().replace("-", "");
			String clientId = account + "-" + session.substring(0, 8);
			String[] older = sessions.put(account, new String[] { session, clientId });
			if (older != null) {
				notify(older[1]); // its phone looks and finds its session ended
			}
			if (waiting.containsKey(account)) {
				notify(clientId);
			}
			return new JSONObject().put("session", session).put("client_id", clientId)
					.put("lps_ip", InetAddress.getByName(HOST).getHostAddress()).put("lps_port", String.valueOf(BROKER_PORT))
					.put("lps_pwd", UUID.randomUUID().toString().replace("-", ""));
		}
		if ("/1.0/GetMessages".equals(path)) {
			String[] session = sessions.get(account);
			if (session == null || !session[0].equals(params.get("session"))) {
				throw new AppServer.Failure(1011);
			}
			if (user.optBoolean("banned")) {
				throw new AppServer.Failure(1009);
			}
			List<String> messages = waiting.remove(account);
			return new JSONObject().put("messages", new JSONArray(messages == null ? new ArrayList<String>() : messages));
		}
		throw new AppServer.Failure(9999);
	}

	/** Keeps a user-defined message (content: what the app reads) for the account and tells its phone. */
	static synchronized void send(String account, String sender, JSONObject content) throws Exception {
		List<String> messages = waiting.get(account);
		if (messages == null) {
			messages = new ArrayList<String>();
			waiting.put(account, messages);
		}
		messages.add("PPM," + new JSONObject().put("sender", sender).put("content", content.toString()));
		String[] session = sessions.get(account);
		if (session != null) {
			notify(session[1]);
		}
	}

	/** Publishes "NMN" to a topic, retained so that a phone subscribing later still gets it. */
	private static void notify(String topic) {
		try {
			if (publisher == null || !publisher.isConnected()) {
				if (publisher != null) {
					publisher.close(true);
				}
				publisher = new MqttClient("tcp://" + InetAddress.getByName(HOST).getHostAddress() + ":" + BROKER_PORT,
						"sdkserver-" + UUID.randomUUID().toString().substring(0, 8), new MemoryPersistence());
				publisher.setTimeToWait(10000);
				publisher.connect();
			}
			MqttMessage message = new MqttMessage("NMN".getBytes(StandardCharsets.UTF_8));
			message.setQos(1);
			message.setRetained(true);
			publisher.publish(topic, message);
		} catch (MqttException | IOException e) {
			AppServer.log("sdk: no NMN to " + topic + ": " + e);
		}
	}
}
