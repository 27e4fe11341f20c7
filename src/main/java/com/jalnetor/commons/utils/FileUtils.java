package com.jalnetor.commons.utils;

import java.io.File;
import java.io.IOException;

/**
 * Short names for the StreamUtils file helpers.
 */
public class FileUtils extends FileStreamUtils {
	public static String readString(File file) throws IOException {
		return readFileText(file);
	}

	public static void copy(File from, File to) throws IOException {
		copyFile(from, to);
	}

	public static void writeText(String text, File file) throws IOException {
		writeTextToFile(text, file);
	}
}
