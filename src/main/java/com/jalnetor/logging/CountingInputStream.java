/*
 * Wraps an input stream and reports each byte actually read to DataUsage under the name given at
 * construction, while keeping its own running total. Each read variant calls the inner stream
 * first and counts only what that call returned.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {
    private int count;
    private final String name;

    public CountingInputStream(String str, InputStream inputStream) {
        super(inputStream);
        this.count = 0;
        Track.me("DataUsageDebug", "[CountingInputStream] name = %s, inner = %s", str, inputStream);
        this.name = str;
    }

    /**
     * Adds to the local total and to the shared per-name read total in DataUsage.
     */
    protected void addBytes(int byteCount) {
        this.count += byteCount;
        DataUsage.addRead(this.name, byteCount);
    }

    @Override
    public int read() throws IOException {
        int read = this.in.read();
        // -1 marks the end of the stream and is not a transferred byte
        if (read != -1) {
            addBytes(1);
        }
        return read;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int read = this.in.read(buffer);
        // A return of 0 or -1 moves no data, so only positive counts are recorded.
        if (read > 0) {
            addBytes(read);
        }
        return read;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.in.read(buffer, offset, length);
        if (read > 0) {
            addBytes(read);
        }
        return read;
    }
}
