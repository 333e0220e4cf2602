/*
 * Part of the app server's stand-in: orders and payment (issues 9, 10).
 */
package appserver;

class OrderApi {

	static void register() {
	}
}
