package com.melvotra.android.network;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes everything to a sink and mirrors each write to registered output streams until a byte
 * limit is hit, after which only the sink receives data. Flush and close are applied to the sink
 * first, then to each output.
 */
class TeeOutputStream extends OutputStream {

    private final OutputStream sink;
    private final List<OutputStream> outputs = new ArrayList<OutputStream>();
    private int limit = Integer.MAX_VALUE;
    private int bytesWritten;
    private boolean limitReached;

    TeeOutputStream(OutputStream sink) {
        this.sink = sink;
    }

    TeeOutputStream setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    void removeOutput(OutputStream os) {
        outputs.remove(os);
    }

    @Override
    public void close() throws IOException {
        sink.close();

        for (OutputStream os : outputs) {
            os.close();
        }
    }

    @Override
    public void flush() throws IOException {
        sink.flush();

        for (OutputStream os : outputs) {
            os.flush();
        }
    }

    /**
     * The sink is written before the limit check, so it gets every byte whether or not copies are
     * still made.
     */
    @Override
    public void write(byte[] buffer) throws IOException {
        sink.write(buffer);
        if (limitReached)
            return;

        // With a limit of 10 and 6 bytes copied, a 4-byte array gives 10, which is not over the
        // limit, so it is still copied.
        if ((this.bytesWritten + buffer.length) > limit) {
            limitReached = true;
            return;
        }

        for (OutputStream os : outputs) {
            os.write(buffer);
        }

        this.bytesWritten += buffer.length;
    }

    @Override
    public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        sink.write(buffer, byteOffset, byteCount);
        if (limitReached)
            return;

        // This overload stops at reaching the limit. With a limit of 10 and 6 bytes copied, a
        // count of 4 gives 10 >= 10, so it is not copied, and every later write is skipped.
        if ((this.bytesWritten + byteCount) >= limit) {
            limitReached = true;
            return;
        }

        for (OutputStream os : outputs) {
            os.write(buffer, byteOffset, byteCount);
        }

        this.bytesWritten += byteCount;
    }

    @Override
    public void write(int oneByte) throws IOException {
        sink.write(oneByte);
        if (limitReached)
            return;

        // The check is made before copying, so with a limit of 3 exactly three single bytes are
        // copied and the fourth sets the flag.
        if (bytesWritten >= limit) {
            limitReached = true;
            return;
        }

        for (OutputStream os : outputs) {
            os.write(oneByte);
        }

        ++this.bytesWritten;
    }

    void addOutput(OutputStream os) {
        outputs.add(os);
    }

    boolean isLimitReached() {
        return limitReached;
    }
}
