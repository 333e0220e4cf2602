/*
 * Sends a multipart body while reporting upload progress. writeTo places a counting stream between
 * the multipart writer and the real output, and each write reports the running byte total to the
 * listener.
 */
package com.zaldavia.sdkhttp.android;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

final class ProgressMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public ProgressMultipartEntity(ProgressListener _listener) {
        listener = _listener;
    }

    @Override
    public final void writeTo(OutputStream stream) throws IOException {
        super.writeTo(new ProgressOutputStream(stream));
    }

    private final class ProgressOutputStream extends FilterOutputStream {

        private int bytesWritten = 0;
        private OutputStream target = null;
        private int spare = 0;

        public ProgressOutputStream(OutputStream _target) {
            super(_target);
            target = _target;
            bytesWritten = 0;
            spare = 0;
        }

        @Override
        public final void write(byte[] buffer, int offset, int nBytes) throws IOException {
            // Passing the whole array straight to the target skips FilterOutputStream's
            // byte-at-a-time default. Because write(byte[]) also ends up here, each byte is
            // counted once.
            target.write(buffer, offset, nBytes);
            bytesWritten += nBytes;
            // The value is a cumulative byte count since this stream was created, not a
            // percentage. For example, writes of 4096 and then 100 bytes report 4096 and then
            // 4196.
            listener.onProgress(bytesWritten);
        }

        @Override
        public final void write(int oneByte) throws IOException {
            target.write(oneByte);
            bytesWritten++;
            listener.onProgress(bytesWritten);
        }
    }
}
