/*
 * Part of the app server's stand-in: flights (issue 6).
 */
package appserver;

class FlightApi {

	static void register() {
	}
}
