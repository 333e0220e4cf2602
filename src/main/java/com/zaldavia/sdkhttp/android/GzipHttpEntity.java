/*
 * Presents a wrapped HTTP entity's body gunzipped, and reports its length as -1 (unknown) because
 * the decompressed size differs from the wrapped one.
 */
package com.zaldavia.sdkhttp.android;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipHttpEntity extends HttpEntityWrapper {
	public GzipHttpEntity(HttpEntity wrap) {
		super(wrap);
	}

	@Override
	public final InputStream getContent() throws IOException {
		InputStream wrappedIS = wrappedEntity.getContent();
		// GZIPInputStream reads the gzip header as soon as it is constructed, so a body that is
		// not gzip fails here.
		return new GZIPInputStream(wrappedIS);
	}

	@Override
	public final long getContentLength() {
		return -1L;
	}
}
