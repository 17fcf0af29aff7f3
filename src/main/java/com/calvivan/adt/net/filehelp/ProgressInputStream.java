/*
 * Wraps an input stream and, after each read, reports the running byte count, the expected total
 * and their ratio to a ProgressCallback. A negative total means the length is unknown, and then
 * every read reports -1 for all three values.
 */
package com.calvivan.adt.net.filehelp;

import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends InputStream {


    private final InputStream stream;
    private final ProgressCallback listener;
    private long total;
    /**
     * Counts the bytes delivered so far; an end-of-stream read (-1) leaves it unchanged and sends
     * no callback.
     */
    private long totalRead;

    ProgressInputStream(InputStream stream, ProgressCallback listener, long total) {
        this.stream = stream;
        this.listener = listener;
        this.total = total;
    }

    @Override
    public int read() throws IOException {
        int read = stream.read();
        if (total < 0) listener.onProgressChanged(-1, -1, -1);
        else {
            if (read >= 0) {
                totalRead += 1;
                listener.onProgressChanged(totalRead, total, totalRead * 1.0f / total);
            }
        }
        return read;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = stream.read(b, off, len);
        if (total < 0) listener.onProgressChanged(-1, -1, -1);
        else {
            if (read >= 0) {
                totalRead += read;
                // Example: with total 200 and 50 bytes read so far, percent is 0.25.
                listener.onProgressChanged(totalRead, total, totalRead * 1.0f / total);
            }
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        if (stream != null) stream.close();
    }
}
