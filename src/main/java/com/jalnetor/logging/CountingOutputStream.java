package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reports bytes written through it to DataUsage under the given name.
 */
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
     * A null array counts as zero bytes; the wrapped stream still receives the null.
     */
    private int byteLength(byte[] bArr) {
        if (bArr == null) {
            return 0;
        }
        return bArr.length;
    }

    protected void addBytes(int i) {
        this.count += i;
        DataUsage.addWrite(this.name, i);
    }

    @Override
    public void write(int i) throws IOException {
        // Counted before the write, so bytes of a write that throws are included too.
        addBytes(1);
        this.out.write(i);
    }

    @Override
    public void write(byte[] bArr) throws IOException {
        addBytes(byteLength(bArr));
        this.out.write(bArr);
    }

    @Override
    public void write(byte[] bArr, int i, int i2) throws IOException {
        addBytes(i2);
        this.out.write(bArr, i, i2);
    }
}
