/*
 * Stand-in for the push SDK's server (issue 12), beside the app server's, on the host SDKManager
 * names.
 */
package appserver;

class SdkServer {

	static void start() {
	}
}
