/*
 * Part of the app server's stand-in: airport services (issue 7).
 */
package appserver;

class ServiceApi {

	static void register() {
	}
}
