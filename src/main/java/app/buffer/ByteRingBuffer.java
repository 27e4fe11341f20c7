/*
 * Fixed-size circular byte queue. Writes go in at writeIndex and reads come out at readIndex, both
 * wrapping to 0 at capacity. size counts the bytes held, so a full buffer and an empty one can be
 * told apart when the two indexes are equal.
 */
package app.buffer;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

public class ByteRingBuffer {
    private byte[] data;
    private int capacity;
    private int readIndex;
    private int writeIndex;
    private int size;

    public ByteRingBuffer(int size) {
        data = new byte[size];
        capacity = size;
        readIndex = 0;
        writeIndex = 0;
    }

    public byte readByte() {
        // Returns -1 when empty. Check getSize first to tell this case from a stored byte whose
        // value is -1.
        if (size == 0) {
            return -1;
        }

        byte value = data[readIndex++];
        size--;
        if (readIndex >= capacity) {
            readIndex = 0;
        }
        return value;
    }

    public void writeByte(byte value) {
        // Refuses to overwrite unread data: with capacity 4 and four bytes held, the fifth write
        // throws.
        if (size == capacity) {
            throw new BufferOverflowException();
        }

        data[writeIndex++] = value;
        size++;
        if (writeIndex >= capacity) {
            writeIndex = 0;
        }
    }

    public int getSize() {
        return size;
    }

    /**
     * Steps readIndex back one slot so the last byte read is read again, wrapping from 0 to
     * capacity - 1. It throws when every slot is already counted in size.
     */
    public void unreadByte() {
        if (size == capacity) {
            throw new BufferUnderflowException();
        }

        readIndex--;
        size++;
        if (readIndex < 0) {
            readIndex = capacity - 1;
        }
    }
}
