/*
 * Thin wrapper over java.io file operations by path. It opens streams, copies a stream into a file
 * through IoUtils, writes a javax.mail Message to a stream, creates parent directories, and
 * reports existence and size.
 */
package com.elmelia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.Message;
import javax.mail.MessagingException;

public class FileService {
	/**
	 * Closes only the file stream it opened. The caller still owns inputStream and must close it.
	 * The FileOutputStream constructor throws if the parent directory is missing, so
	 * createPathToFile may be needed first.
	 */
	public void write(String path, InputStream inputStream) throws IOException {
		FileOutputStream outputStream = new FileOutputStream(path);
		try {
			IoUtils.copy(inputStream, outputStream);
		} finally {
			outputStream.close();
		}
	}

	public InputStream openToRead(String path) throws FileNotFoundException {
		return new FileInputStream(path);
	}

	/**
	 * The caller owns the returned stream and must close it.
	 */
	public OutputStream openToWrite(String path) throws FileNotFoundException {
		return new FileOutputStream(path);
	}

	public void write(Message message, OutputStream outputStream) throws IOException, MessagingException {
		message.writeTo(outputStream);
	}

	public void createPathToFile(String path) {
		// getParentFile returns null for a bare file name, so the path must include a directory
		// part.
		new File(path).getParentFile().mkdirs();
	}

	public boolean exists(String path) {
		return new File(path).exists();
	}

	public long getSize(String path) {
		File file = new File(path);
		if (file.exists()) {
			return file.length();
		}
		// -1 marks a missing file, which is distinct from a real size of 0.
		return -1;
	}

}
