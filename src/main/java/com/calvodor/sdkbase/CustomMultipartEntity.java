/*
 * Wraps a multipart request body so that, when a ProgressListener is set, every write reports the
 * running byte count against the entity's total content length. writeTo swaps in
 * ProgressOutputStream, which first forwards the bytes to the real stream and then calls
 * transferred and infor with the cumulative count.
 */
package com.calvodor.sdkbase;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A custom {@link MultipartEntity} that publishes progress info
 * 支持上传的自定义多形式实体（包含上传进度信息）
 */
final class CustomMultipartEntity extends MultipartEntity {
    private String partName;
    private ProgressListener listener;

    @Override
    public final void writeTo(OutputStream outstream) throws IOException {
        // Without a listener the original stream is used unchanged; the total is read from
        // getContentLength once, when writing starts.
        super.writeTo(listener == null ? outstream : new ProgressOutputStream(outstream, listener, partName, getContentLength()));
    }

    public interface ProgressListener {
        void transferred(long num, long total);
        /**
         * The first argument receives the entity's partName, followed by the written and total
         * byte counts.
         */
        void infor(String md5, long size, long total);
    }

    private static final class ProgressOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long writtenLength;
        private final long totalLength;
        private final String partName;

        public ProgressOutputStream(OutputStream out, ProgressListener listener, String name, long totalLength) {
            super(out);
            this.listener = listener;
            this.partName = name;
            this.totalLength = totalLength;
            this.writtenLength = 0;
        }

        @Override
        public final void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            // Adds the length argument, not the buffer size: a write of 100 bytes at offset 20
            // from a 4096-byte buffer adds 100.
            writtenLength = writtenLength + length;
            listener.transferred(writtenLength, totalLength);
            listener.infor(partName, writtenLength, totalLength);
        }

        @Override
        public final void write(int oneByte) throws IOException {
            out.write(oneByte);
            writtenLength++;
            listener.transferred(writtenLength, totalLength);
            listener.infor(partName, writtenLength, totalLength);
        }
    }
}
