/*
 * Reads from an Android ParcelFileDescriptor as a FileInputStream. Every read passes its result
 * through checkResult, so an error that the other end of the descriptor reports is thrown as an
 * IOException and not returned as data or end of stream. Closing the stream closes both the
 * descriptor and the inherited stream.
 */
package app.io;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

public class ParcelFileInputStream extends FileInputStream {
    private final ParcelFileDescriptor descriptor;

    public ParcelFileInputStream(ParcelFileDescriptor descriptor) {
        super(descriptor.getFileDescriptor());
        this.descriptor = descriptor;
    }

    // Raises any error reported through the descriptor before handing back the read result.
    private int checkResult(int result) throws IOException {
        descriptor.checkError();

        return result;
    }

    @Override
    public void close() throws IOException {
        // The inherited stream is closed in finally, so it is closed even when closing the
        // descriptor throws.
        try {
            descriptor.close();
        } finally {
            super.close();
        }
    }

    @Override
    public int read() throws IOException {
        return checkResult(super.read());
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return checkResult(super.read(buffer));
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return checkResult(super.read(buffer, offset, count));
    }
}
