package com.jalnetor.commons.utils;

import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Short names for the StreamUtils helpers.
 */
public class IoUtils extends FileStreamUtils {
	public static InputStream openInputStream(File file) throws FileNotFoundException {
		return openFileInput(file);
	}

	public static String readString(InputStream is, String charset) throws IOException {
		return readStreamText(is, charset);
	}

	public static String readText(InputStream is, Charset charset) throws IOException {
		return readStreamTextWithCharset(is, charset);
	}

	public static String readFile(File file, Charset charset) throws IOException {
		return readFileTextWithCharset(file, charset);
	}

	public static void copy(InputStream is, File file, OnCopyProgress progress, BreakFlag breakFlag) throws IOException {
		copyStreamToFileWithProgress(is, file, progress, breakFlag);
	}
}
