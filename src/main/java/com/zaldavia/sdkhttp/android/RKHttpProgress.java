/*
 * Progress report holding a type, the id of the request it belongs to, and a progress value.
 */
package com.zaldavia.sdkhttp.android;

public class RKHttpProgress {
	public int type;
	public String requesterId = null;

	/**
	 * progress value of uploading or downloading
	 */
	public int value = 0;

	RKHttpProgress(int _type, String _requestId, int _value) {
		this.type = _type;
		this.requesterId = _requestId;
		this.value = _value;
	}
}
