/*
 * Part of the app server's stand-in: flights. data/flights.json holds the daily
 * schedules (with the weekdays a flight runs, if not every day), the airlines and the airports'
 * names; each day's flights are made from them, with the id "<flight number>-<yyyyMMdd>". A
 * flight's status comes from the clock (计划, 起飞, 到达) until an operator sets one (PushApi's
 * /test/flight_status, through setStatus), which also adds a message to it. Followed flights are
 * kept per user in memory.
 */
package appserver;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FlightApi {

	/** Flights can be searched from today to 30 days ahead, 10 a page; a user follows at most 10. */
	static final int SEARCH_DAYS = 30;
	static final int PAGE_SIZE = 10;
	static final int FOLLOW_LIMIT = 10;

	/** mobile -> followed flight id -> type (1 乘机, 2 接机, 3 送机), in the order followed */
	static final Map<String, LinkedHashMap<String, Integer>> follows = new HashMap<String, LinkedHashMap<String, Integer>>();
	/** flight id -> status set by setStatus, its real times and the messages it added */
	static final Map<String, String> statuses = new HashMap<String, String>();
	static final Map<String, String[]> realTimes = new HashMap<String, String[]>();
	static final Map<String, JSONArray> messages = new HashMap<String, JSONArray>();

	static void register() {
		AppServer.register("/1.0/GetFlightList", call -> {
			Date day = parseDay(call.get("date"));
			long ahead = day == null ? -1 : (day.getTime() - today().getTime()) / (24 * 60 * 60 * 1000L);
			if (ahead < 0 || ahead > SEARCH_DAYS) {
				throw new AppServer.Failure(1040);
			}
			List<JSONObject> found = search(call.get("type"), call.get("flightno").trim().toUpperCase(),
					call.get("from").toUpperCase(), call.get("to").toUpperCase(), day);
			int page = call.get("page").isEmpty() ? 0 : Integer.parseInt(call.get("page"));
			// the app asks for page 0 first and then 2, 3 ...: 0 and 1 are both the first page
			int first = (Math.max(page, 1) - 1) * PAGE_SIZE;
			JSONArray list = new JSONArray();
			for (int i = first; i < found.size() && i < first + PAGE_SIZE; i++) {
				list.put(item(found.get(i), day));
			}
			return new JSONObject().put("list", list);
		});
		AppServer.register("/1.0/GetFlightInfo", call -> {
			JSONObject detail = detail(call.get("id"));
			if (detail == null) {
				throw new AppServer.Failure(1041);
			}
			return new JSONObject().put("result", detail);
		});
		AppServer.register("/1.0/AttentFlight", call -> {
			String mobile = call.user().getString("mobile");
			String id = call.get("id");
			String mode = call.get("mode");
			if ("1".equals(mode)) {
				follow(mobile, id, call.get("type"));
			} else if ("2".equals(mode)) {
				unfollow(mobile, id);
			} else {
				throw new AppServer.Failure(9999);
			}
			return null;
		});
		AppServer.register("/1.0/GetMyFlightList", call -> {
			String mobile = call.user().getString("mobile");
			return new JSONObject().put("list", followedList(mobile));
		});
	}

	/** The mobiles of the users who follow that flight; empty if none. */
	static synchronized Set<String> followers(String flightId) {
		Set<String> mobiles = new HashSet<String>();
		for (Map.Entry<String, LinkedHashMap<String, Integer>> entry : follows.entrySet()) {
			if (entry.getValue().containsKey(flightId)) {
				mobiles.add(entry.getKey());
			}
		}
		return mobiles;
	}

	/** Sets the flight's status (延误, 取消, 起飞, 到达 ...) and adds a message; the flight's detail, or null if no such flight. */
	static synchronized JSONObject setStatus(String flightId, String status) throws Exception {
		JSONObject schedule = schedule(flightId);
		if (schedule == null) {
			return null;
		}
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		String[] real = realTimes.containsKey(flightId) ? realTimes.get(flightId) : new String[] { "", "" };
		if ("起飞".equals(status)) {
			real[0] = now;
		} else if ("到达".equals(status)) {
			real[1] = now;
		}
		realTimes.put(flightId, real);
		statuses.put(flightId, status);
		if (!messages.containsKey(flightId)) {
			messages.put(flightId, new JSONArray());
		}
		messages.get(flightId).put(new JSONObject().put("type", status)
				.put("time", new SimpleDateFormat("MM-dd HH:mm").format(new Date()))
				.put("text", "航班" + schedule.getString("no") + "（" + name(schedule.getString("from")) + "-"
						+ name(schedule.getString("to")) + "）" + statusText(status)));
		return detail(flightId);
	}

	static String statusText(String status) {
		if ("延误".equals(status)) {
			return "已延误，请留意后续通知";
		} else if ("取消".equals(status)) {
			return "已取消，请合理安排行程";
		} else if ("起飞".equals(status)) {
			return "已起飞";
		} else if ("到达".equals(status)) {
			return "已到达";
		}
		return "状态：" + status;
	}

	static synchronized void follow(String mobile, String id, String type) throws Exception {
		if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
			throw new AppServer.Failure(9999);
		}
		JSONObject schedule = schedule(id);
		if (schedule == null) {
			throw new AppServer.Failure(1041);
		}
		LinkedHashMap<String, Integer> followed = follows.get(mobile);
		if (followed == null) {
			followed = new LinkedHashMap<String, Integer>();
			follows.put(mobile, followed);
		}
		if (followed.containsKey(id)) {
			throw new AppServer.Failure(1042);
		}
		String status = status(id, schedule);
		if (dayOf(id).before(today()) || "到达".equals(status) || "取消".equals(status)) {
			throw new AppServer.Failure(1044);
		}
		if (followed.size() >= FOLLOW_LIMIT) {
			throw new AppServer.Failure(1043);
		}
		followed.put(id, Integer.valueOf(type));
	}

	static synchronized void unfollow(String mobile, String id) {
		if (follows.containsKey(mobile)) {
			follows.get(mobile).remove(id);
		}
	}

	static synchronized JSONArray followedList(String mobile) throws Exception {
		JSONArray list = new JSONArray();
		if (follows.containsKey(mobile)) {
			for (Map.Entry<String, Integer> entry : follows.get(mobile).entrySet()) {
				list.put(item(schedule(entry.getKey()), dayOf(entry.getKey())).put("type", entry.getValue()));
			}
		}
		return list;
	}

	/** The flights of that day by number (type 1, the flight's or a code-share number) or by route (type 2; "" is any airport, a stop counts), by departure time. */
	static List<JSONObject> search(String type, String number, String from, String to, Date day) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray schedules = Store.object("flights").getJSONArray("schedules");
		for (int i = 0; i < schedules.length(); i++) {
			JSONObject schedule = schedules.getJSONObject(i);
			if (!runsOn(schedule, day)) {
				continue;
			}
			if ("1".equals(type)) {
				if (number.equals(schedule.getString("no")) || number.equals(schedule.optString("share"))) {
					found.add(schedule);
				}
			} else if ("2".equals(type)) {
				List<String> route = new ArrayList<String>();
				route.add(schedule.getString("from"));
				JSONArray via = schedule.optJSONArray("via");
				for (int j = 0; via != null && j < via.length(); j++) {
					route.add(via.getJSONObject(j).getString("airport"));
				}
				route.add(schedule.getString("to"));
				int start = from.isEmpty() ? 0 : route.indexOf(from);
				int end = to.isEmpty() ? route.size() - 1 : route.lastIndexOf(to);
				if (start >= 0 && end > start) {
					found.add(schedule);
				}
			}
		}
		Collections.sort(found, (a, b) -> a.optString("time_d").compareTo(b.optString("time_d")));
		return found;
	}

	/** A flight as the lists show it. */
	static JSONObject item(JSONObject schedule, Date day) throws Exception {
		String id = schedule.getString("no") + "-" + new SimpleDateFormat("yyyyMMdd").format(day);
		JSONObject airline = airline(schedule);
		return new JSONObject().put("id", id).put("no", schedule.getString("no"))
				.put("airline", URLEncoder.encode(airline.getString("name"), "UTF-8"))
				.put("logo", airline.getString("logo")).put("from", name(schedule.getString("from")))
				.put("to", name(schedule.getString("to"))).put("status", status(id, schedule))
				.put("time_d", schedule.getString("time_d")).put("time_a", schedule.getString("time_a"))
				.put("share", schedule.optString("share")).put("date", day.getTime() / 1000);
	}

	/** A flight's detail: flt_info, via and msg; null if no such flight. */
	static synchronized JSONObject detail(String id) throws Exception {
		JSONObject schedule = schedule(id);
		if (schedule == null) {
			return null;
		}
		JSONObject info = item(schedule, dayOf(id));
		String status = info.getString("status");
		String[] real = realTimes.get(id);
		if (real == null) {
			// without a reported time, a flight that left or landed by the clock did so on time
			boolean left = "起飞".equals(status) || "到达".equals(status);
			real = new String[] { left ? schedule.getString("time_d") : "", "到达".equals(status) ? schedule.getString("time_a") : "" };
		}
		info.put("plane_type", URLEncoder.encode(schedule.getString("plane"), "UTF-8"))
				.put("weather_d", weather(schedule.getString("from"))).put("terminal_d", schedule.getString("terminal_d"))
				.put("counter", schedule.getString("counter")).put("gate", schedule.getString("gate"))
				.put("time_r_d", real[0]).put("weather_a", weather(schedule.getString("to")))
				.put("belt", schedule.getString("belt")).put("exit", schedule.getString("exit"))
				.put("time_r_a", real[1]).put("terminal_a", schedule.getString("terminal_a"));
		JSONArray via = new JSONArray();
		JSONArray stops = schedule.optJSONArray("via");
		for (int i = 0; stops != null && i < stops.length(); i++) {
			JSONObject stop = stops.getJSONObject(i);
			via.put(new JSONObject().put("airport", name(stop.getString("airport")))
					.put("time_d", stop.getString("time_d")).put("time_a", stop.getString("time_a")));
		}
		JSONArray msg = new JSONArray();
		String date = new SimpleDateFormat("MM-dd").format(dayOf(id));
		JSONArray notices = schedule.optJSONArray("msg");
		for (int i = 0; notices != null && i < notices.length(); i++) {
			JSONObject notice = notices.getJSONObject(i);
			msg.put(new JSONObject().put("type", notice.getString("type"))
					.put("time", date + " " + notice.getString("time")).put("text", notice.getString("text")));
		}
		JSONArray added = messages.get(id);
		for (int i = 0; added != null && i < added.length(); i++) {
			msg.put(added.get(i));
		}
		return new JSONObject().put("flt_info", info).put("via", via).put("msg", msg);
	}

	/** The schedule of a flight id "<number>-<yyyyMMdd>" if it runs that day, else null. */
	static JSONObject schedule(String id) throws JSONException {
		int dash = id.lastIndexOf('-');
		Date day = dash < 0 ? null : parseDay(id.substring(dash + 1));
		if (day == null) {
			return null;
		}
		JSONArray schedules = Store.object("flights").getJSONArray("schedules");
		for (int i = 0; i < schedules.length(); i++) {
			JSONObject schedule = schedules.getJSONObject(i);
			if (schedule.getString("no").equals(id.substring(0, dash)) && runsOn(schedule, day)) {
				return schedule;
			}
		}
		return null;
	}

	/** Weekdays in "days" as 1 (Monday) to 7 (Sunday); every day without it. */
	static boolean runsOn(JSONObject schedule, Date day) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(day);
		int weekday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		return !schedule.has("days") || schedule.optString("days").contains(String.valueOf(weekday));
	}

	/** The status set for the flight, else from the clock: 计划 before departure, 起飞 until arrival, then 到达. */
	static synchronized String status(String id, JSONObject schedule) throws JSONException {
		if (statuses.containsKey(id)) {
			return statuses.get(id);
		}
		Date day = dayOf(id);
		long now = System.currentTimeMillis();
		if (now >= at(day, schedule.getString("time_a"))) {
			return "到达";
		}
		if (now >= at(day, schedule.getString("time_d"))) {
			return "起飞";
		}
		return "计划";
	}

	static long at(Date day, String time) {
		String[] hm = time.split(":");
		return day.getTime() + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60 * 1000;
	}

	static JSONObject airline(JSONObject schedule) throws JSONException {
		return Store.object("flights").getJSONObject("airlines").getJSONObject(schedule.getString("no").substring(0, 2));
	}

	static String name(String iata) throws JSONException {
		return Store.object("flights").getJSONObject("airports").optString(iata, iata);
	}

	/** The weather of an enabled airport (data/airports.json), URL-encoded; "" for others. */
	static String weather(String iata) throws Exception {
		JSONObject airport = StartApi.airport(iata);
		return airport == null ? "" : URLEncoder.encode(airport.getString("weather"), "UTF-8");
	}

	static Date dayOf(String id) {
		return parseDay(id.substring(id.lastIndexOf('-') + 1));
	}

	/** A yyyyMMdd date at local midnight, or null. */
	static Date parseDay(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			return text.length() == 8 ? format.parse(text) : null;
		} catch (ParseException e) {
			return null;
		}
	}

	static Date today() {
		return parseDay(new SimpleDateFormat("yyyyMMdd").format(new Date()));
	}
}
