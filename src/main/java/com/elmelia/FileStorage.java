/*
 * Wraps file and stream operations as instance methods, so callers go through one object for
 * existence checks, sizes, opening, copying and writing mail messages.
 */
package com.elmelia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.Message;
import javax.mail.MessagingException;

import com.jalnetor.commons.utils.FileStreamUtils;
import com.elmelia.utils.AppUtils;

public class FileStorage {
    public void ensureParentDir(File file) {
        // The file must have a parent path, because getParentFile returns null for a bare name.
        file.getParentFile().mkdirs();
    }

    public boolean fileExists(File file) {
        return file.exists();
    }

    public long getFileSize(String fileName) {
        File file = new File(fileName);

        // Returning -1 marks a missing file and keeps it apart from an existing empty file, which
        // returns 0.
        if (!file.exists()) {
            return -1;
        }

        return file.length();
    }

    public InputStream openInput(File file) throws FileNotFoundException {
        return AppUtils.openFileStream(file);
    }

    public OutputStream openOutput(String fileName) throws FileNotFoundException {
        return AppUtils.openOutputStream2(new File(fileName));
    }

    public void copyToFile(InputStream is, File to) throws IOException {
        FileStreamUtils.copyStreamToNewFile(is, to);
    }

    public void copyStream(InputStream from, OutputStream to) throws IOException {
        FileStreamUtils.copyStream(from, to);
    }

    public void writeMessage(Message message, OutputStream outputStream) throws IOException, MessagingException {
        message.writeTo(outputStream);
    }
}
