/*
 * Part of the app server's stand-in: settings (issue 11).
 */
package appserver;

class SettingApi {

	static void register() {
	}
}
