/*
 * Wraps an output stream and reports each byte written to DataUsage under the name given at
 * construction. Each write variant records its count and then passes the data to the inner stream
 * unchanged.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {
    private int count;
    private final String name;

    public CountingOutputStream(String str, OutputStream outputStream) {
        super(outputStream);
        this.count = 0;
        Track.me("DataUsageDebug", "[CountingOutputStream] name = %s, inner = %s", str, outputStream);
        this.name = str;
    }

    /**
     * Treats a null array as zero bytes so the counting step does not throw.
     */
    private int byteLength(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        return bytes.length;
    }

    protected void addBytes(int byteCount) {
        this.count += byteCount;
        DataUsage.addWrite(this.name, byteCount);
    }

    @Override
    public void write(int oneByte) throws IOException {
        addBytes(1);
        this.out.write(oneByte);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        addBytes(byteLength(buffer));
        this.out.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // Counts the requested length, not the array size: offset 2 and length 4 on a 10-byte
        // array adds 4.
        addBytes(length);
        this.out.write(buffer, offset, length);
    }
}
