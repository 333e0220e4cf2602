/*
 * Part of the app server's stand-in: flights (issue 6).
 */
package appserver;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

class FlightApi {

	static void register() {
	}

	/** Placeholder for the flights module's own: the mobiles of the users who follow the flight. */
	static Set<String> followers(String flightId) {
		return new HashSet<String>();
	}

	/** Placeholder for the flights module's own: sets the flight's status, gives its detail ({flt_info, via, msg}) or null. */
	static JSONObject setStatus(String flightId, String status) {
		return null;
	}
}
