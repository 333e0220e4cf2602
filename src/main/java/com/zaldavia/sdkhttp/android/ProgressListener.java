package com.zaldavia.sdkhttp.android;

/**
 * Receives the cumulative count of bytes written by ProgressMultipartEntity.
 */
interface ProgressListener {
	void onProgress(int bytesWritten);
}
