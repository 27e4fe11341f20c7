/*
 * Buffers bytes from an InputStream in a fixed array. fill appends after the filled part, and
 * discard drops bytes from the front and shifts the rest down. discarded totals every byte ever
 * dropped, so discarded plus an index into data gives that byte's offset in the stream.
 */
package app.buffer;

import java.io.IOException;
import java.io.InputStream;

public class StreamBuffer {

    public int discarded;
    public int capacity;
    public byte[] data;
    public int filled;
    private InputStream source;

    public StreamBuffer(int bufferSize, InputStream source) {
        capacity = bufferSize;
        data = new byte[bufferSize];
        this.source = source;
        filled = 0;
    }

    public int fill() throws IOException {
        // Returns 0 without reading when the buffer is full. Otherwise it returns -1 at end of
        // stream, as InputStream.read does, or the number of bytes appended.
        int emptyPartCapacity = capacity - filled;
        if (emptyPartCapacity <= 0) {
            return 0;
        }
        int bytesLoaded = source.read(data, filled, emptyPartCapacity);
        if (bytesLoaded != -1) {
            filled += bytesLoaded;
        }
        return bytesLoaded;
    }

    /**
     * Удаляет первые 'bytesToRemove' байт данных.
     */
    public void discard(int bytesToRemove) throws IOException {
        if (filled < capacity) {
            System.nanoTime();
        }

        // Never discards more than is filled. The loop shifts the whole array left, not just the
        // filled part: with capacity 8, filled 5 and a discard of 2, it copies data[2..7] to
        // data[0..5] and leaves filled at 3.
        int discarding = Math.min(filled, bytesToRemove);
        int remaining = capacity - discarding;
        for (int i = 0; i < remaining; i++) {
            data[i] = data[capacity - remaining + i];
        }

        discarded += discarding;

        filled -= discarding;

        if (filled < 0) {
            System.nanoTime();
        }
    }
}
