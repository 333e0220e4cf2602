/*
 * Part of the app server's stand-in: airport services (issue 7).
 */
package appserver;

import org.json.JSONObject;

class ServiceApi {

	static void register() {
	}

	/** QueryGoodsList for service type 4 (issue 7's); an empty placeholder here. */
	static JSONObject queryServices(AppServer.Call call) throws Exception {
		return new JSONObject();
	}
}
