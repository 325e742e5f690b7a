/*
 * Passes reads through from a source stream and copies each byte read to registered output
 * streams, up to a byte limit. Once a read would go past the limit, copying stops for good, but
 * reads keep returning the source's data. Closing notifies an optional listener, so the owner
 * learns when the consumer is done with the body.
 */
package com.melvotra.android.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class TeeInputStream extends InputStream {

    private final InputStream source;
    private final List<OutputStream> outputs = new ArrayList<OutputStream>();
    /**
     * With no limit set, copying is capped only by the int range.
     */
    private int limit = Integer.MAX_VALUE;
    private boolean limitReached;
    private CloseListener closeListener;
    /**
     * Counts only the bytes copied to outputs, not all bytes read from the source.
     */
    private int bytesRead;

    TeeInputStream(InputStream source) {
        this.source = source;
    }

    TeeInputStream setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    void removeOutput(OutputStream os) {
        outputs.remove(os);
    }

    /**
     * The source is closed before the listener runs, and the registered outputs are not closed
     * here.
     */
    @Override
    public void close() throws IOException {
        source.close();

        if (null != closeListener) {
            closeListener.onClose();
        }
    }

    @Override
    public void mark(int readLimit) {
        source.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    /**
     * The caller always gets the source's byte. With a limit of 3, the first three bytes are
     * copied. The fourth read finds bytesRead at 3, sets the flag and copies nothing from then on.
     */
    @Override
    public int read() throws IOException {
        int result = source.read();
        if (limitReached)
            return result;

        if (result < 0)
            return result;

        if (bytesRead >= limit) {
            limitReached = true;
            return result;
        }

        for (OutputStream output : outputs) {
            output.write(result);
        }

        ++this.bytesRead;
        return result;
    }

    /**
     * A chunk that would cross the limit is dropped whole, not copied in part. With a limit of 10
     * and 8 bytes already copied, a 4-byte read gives 12 > 10, so it is not copied, while a 2-byte
     * read reaching exactly 10 is copied.
     */
    @Override
    public int read(byte[] buffer) throws IOException {
        int result = source.read(buffer);
        if (limitReached)
            return result;

        if (result > 0) {
            if ((this.bytesRead + result) > limit) {
                limitReached = true;
                return result;
            }

            for (OutputStream output : outputs) {
                output.write(buffer, 0, result);
            }

            this.bytesRead += result;
        }

        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int result = source.read(buffer, byteOffset, byteCount);
        if (limitReached)
            return result;

        if (result > 0) {
            if ((this.bytesRead + result) > limit) {
                limitReached = true;
                return result;
            }

            for (OutputStream output : outputs) {
                // Only the filled part of the caller's buffer, from byteOffset, is copied.
                output.write(buffer, byteOffset, result);
            }

            this.bytesRead += result;
        }

        return result;
    }

    /**
     * Only the source is repositioned. Bytes already copied stay in the outputs, and bytes read
     * again are copied again while under the limit.
     */
    @Override
    public synchronized void reset() throws IOException {
        source.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return source.skip(byteCount);
    }

    TeeInputStream setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
        return this;
    }

    void addOutput(OutputStream os) {
        outputs.add(os);
    }

    boolean isLimitReached() {
        return limitReached;
    }

    interface CloseListener {

        void onClose();
    }
}
