/*
 * Part of the app server's stand-in: shopping (issue 8).
 */
package appserver;

class ShopApi {

	static void register() {
	}
}
