package com.jalnetor.commons.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The file and stream helpers of StreamUtils under the name the app uses.
 */
public class FileStreamUtils extends StreamUtils {
	public static InputStream openInput(File file) throws FileNotFoundException {
		return openFileInput(file);
	}
}
