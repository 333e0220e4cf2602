/*
 * Stand-in for the app's server, which can't be had: a small HTTP server on this machine that
 * answers the app's /1.0/ requests from its own data (data/*.json) and in-memory store, serves the
 * file host (files/) and stands in for the SMS gateway (codes go to its log). Every reply is a
 * JSON object {"code": <result code>, "values": {...}}, as RKHttpClient reads it. Paths under
 * /test/ are requests of its own that only tests (as an operator or a payment provider) make.
 * The hosts the app names point here through stubs/hosts (-Djdk.net.hosts.file).
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AppServer {

	public static final int API_PORT = 8080;
	public static final int SDK_PORT = 8000;
	public static final String API_HOST = "api.service-host.example";
	public static final String FILES_HOST = "files.service-host.example";

	/** The port of the file host: 81 as the app names it, or 8081 where 81 can't be bound. */
	public static int filesPort;

	/** One request's fields (form, query or multipart) and uploaded files. */
	public static class Call {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Call(String path) {
			this.path = path;
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** The user of the session in "ss"; a missing or ended session answers 1011, a banned user 1009. */
		public JSONObject user() throws Exception {
			JSONObject user = Store.userOfSession(get("ss"));
			if (user == null) {
				throw new Failure(1011);
			}
			if (user.optBoolean("banned")) {
				throw new Failure(1009);
			}
			return user;
		}

		/** The page that "page" names (from 0), 10 rows a page; a bad page number answers 9999. */
		public List<JSONObject> page(List<JSONObject> rows) throws Failure {
			int page;
			try {
				page = Integer.parseInt(get("page"));
			} catch (NumberFormatException e) {
				throw new Failure(9999);
			}
			if (page < 0) {
				throw new Failure(9999);
			}
			int from = Math.min(rows.size(), page * 10);
			return new ArrayList<JSONObject>(rows.subList(from, Math.min(rows.size(), from + 10)));
		}
	}

	/** Ends a request with a result code. */
	public static class Failure extends Exception {
		public final int code;

		public Failure(int code) {
			super("code " + code);
			this.code = code;
		}
	}

	/** One path's handler: returns the reply's values; throws Failure for another code. */
	public interface Api {
		JSONObject handle(Call call) throws Exception;
	}

	private static final Map<String, Api> apis = new HashMap<String, Api>();
	private static HttpServer apiServer, filesServer;

	public static void register(String path, Api api) {
		apis.put(path, api);
	}

	/** Starts the servers once; if another copy already listens on the API port, leaves it be. */
	public static synchronized void start() throws IOException {
		if (apiServer != null) {
			return;
		}
		try {
			apiServer = create(API_HOST, API_PORT);
		} catch (IOException inUse) {
			return;
		}
		StartApi.register();
		AccountApi.register();
		FlightApi.register();
		ServiceApi.register();
		ShopApi.register();
		OrderApi.register();
		SettingApi.register();
		apiServer.createContext("/", new JsonHandler());
		apiServer.start();

		try {
			filesServer = create(FILES_HOST, 81);
			filesPort = 81;
		} catch (IOException e) {
			filesServer = create(FILES_HOST, 8081);
			filesPort = 8081;
		}
		filesServer.createContext("/", new FileHandler());
		filesServer.start();
		SdkServer.start();
		log("started: api " + API_PORT + ", files " + filesPort);
	}

	/** A server on the address that the host name resolves to here (stubs/hosts), so each copy of the project can use its own loopback address. */
	static HttpServer create(String host, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 50);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "appserver-" + port);
			t.setDaemon(true);
			return t;
		}));
		return server;
	}

	public static void log(String line) {
		System.out.println("[appserver] " + line);
	}

	static String reply(String path, Call call) {
		int code = 0;
		JSONObject values = null;
		try {
			Api api = apis.get(path);
			if (api == null) {
				code = 9999;
			} else {
				synchronized (AppServer.class) {
					values = api.handle(call);
				}
			}
		} catch (Failure f) {
			code = f.code;
		} catch (Exception e) {
			log(path + " failed: " + e);
			code = 9998;
		}
		return "{\"code\":" + code + ",\"values\":" + (values == null ? "{}" : values.toString()) + "}";
	}

	static class JsonHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String path = exchange.getRequestURI().getPath();
			Call call = new Call(path);
			parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Multipart.parse(body, type, call);
			} else {
				parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
			}
			send(exchange, 200, reply(path, call).getBytes(StandardCharsets.UTF_8), "application/json");
		}
	}

	/** The file host: files/<name>. */
	static class FileHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String name = exchange.getRequestURI().getPath().substring(1);
			File file = new File(Store.dir(), "files/" + name);
			if (name.isEmpty() || name.contains("..") || !file.isFile()) {
				send(exchange, 404, new byte[0], "text/plain");
			} else {
				send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
			}
		}
	}

	static void send(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	static void parseQuery(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}
}
