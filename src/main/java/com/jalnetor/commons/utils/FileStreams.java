package com.jalnetor.commons.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileStreams {

	/**
	 * A stream writing the file from its start (an existing file is truncated).
	 */
	public static OutputStream openOutput(File file) throws FileNotFoundException {
		return new FileOutputStream(file);
	}
}
