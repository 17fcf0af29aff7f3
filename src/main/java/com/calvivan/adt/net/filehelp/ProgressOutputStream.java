/*
 * Wraps an output stream and, once each write has reached the wrapped stream, reports the bytes
 * written, the expected total and their ratio to a ProgressCallback. A negative total reports -1
 * for all three values instead.
 */
package com.calvivan.adt.net.filehelp;

import java.io.IOException;
import java.io.OutputStream;

class ProgressOutputStream extends OutputStream {


    private final OutputStream stream;
    private final ProgressCallback listener;
    private long total;
    private long totalWritten;

    ProgressOutputStream(OutputStream stream, ProgressCallback listener, long total) {
        this.stream = stream;
        this.listener = listener;
        this.total = total;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        stream.write(b, off, len);
        if (total < 0) listener.onProgressChanged(-1, -1, -1);
        else {
            // Adds len, but never more than the array length; for example, a 4096-byte buffer
            // written with len 1000 adds 1000.
            if (len < b.length) {
                totalWritten += len;
            } else {
                totalWritten += b.length;
            }
            listener.onProgressChanged(totalWritten, total, totalWritten * 1.0f / total);
        }
    }

    @Override
    public void write(int b) throws IOException {
        stream.write(b);
        if (total < 0) listener.onProgressChanged(-1, -1, -1);
        else {
            totalWritten += 1;
            // Single-byte writes add one each, so percent is totalWritten/total; for example, 3 of
            // 12 gives 0.25.
            listener.onProgressChanged(totalWritten, total, totalWritten * 1.0f / total);
        }
    }

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }

    @Override
    public void flush() throws IOException {
        if (stream != null) stream.flush();
    }

}
