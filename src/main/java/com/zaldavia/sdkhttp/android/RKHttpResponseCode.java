package com.zaldavia.sdkhttp.android;

public interface RKHttpResponseCode {

	/**
	 * Client codes run from 1 to 5 and server codes start at 1009, so the two ranges never
	 * overlap.
	 */
	public static final int OK = 0;

	// start of client error code

	public static final int NO_NETWORK = 1;
	public static final int CLIENT_HTTP_PROTOCOL_ERROR = 2;
	public static final int CLIENT_HTTP_RESOLVING_ERROR = 3;
	public static final int NOT_EXIST_URL = 4;
	public static final int REQUEST_TIMEOUT = 5;

	// end of client error code

	// start of server error code

	public static final int INVALID_SESSION = 1011;
	public static final int BANNED_USER = 1009;
	public static final int SERVER_SYSTEM_ERROR = 9998;
	public static final int SERVER_PARAM_ERROR = 9999;
}
