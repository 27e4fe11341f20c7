/*
 * Splits file names at their last dot into base and extension, compares files by canonical path,
 * and rewrites characters from INVALID_CHARS, either as percent-hex codes or as a chosen
 * replacement. Both rewriting methods walk the string with a character iterator and test each
 * character against that set.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

public class FileNames {
	private static final String INVALID_CHARS = "|\\?*<\":>+[]/'";

	public static boolean sameFile(File file1, File file2) {
		String path1 = canonicalPath(file1);
		String path2 = canonicalPath(file2);

		return AndroidUtils.equal(path1, path2);
	}

	public static String percentEncodeInvalid(String s) {
		StringBuilder r = new StringBuilder();

		for (StringCharacterIterator iter = new StringCharacterIterator(s); iter.current() != CharacterIterator.DONE; iter.next()) {
			char v = iter.current();
			if (isInvalidChar(v)) {
				// Hex is lower case with no padding, so '?' (0x3F) becomes "%3f" and '|' becomes
				// "%7c".
				r.append("%" + Integer.toHexString(v));
			} else {
				r.append(v);
			}
		}

		return r.toString();
	}

	private static String canonicalPath(File file) {
		if (file == null) {
			return null;
		}

		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			// An IOException from resolving the path is rethrown unchecked, so sameFile declares
			// no checked exception.
			throw new RuntimeException(e);
		}
	}

	public static String getExtensionWithDot(File file) {
		return getExtensionWithDot(file.getName());
	}

	public static String getExtensionWithDot(String fileName) {
		if (fileName == null) {
			return null;
		}

		// The last dot decides, so "a.tar.gz" gives ".gz", and a name without a dot gives null.
		int p = fileName.lastIndexOf(".");
		if (p == -1) {
			return null;
		}

		return fileName.substring(p);
	}

	public static String getFileExtension(File file) {
		return getExtensionWithoutDot(file.getName());
	}

	public static String getExtensionWithoutDot(String fileName) {
		if (fileName == null) {
			return null;
		}

		int p = fileName.lastIndexOf(".");
		if (p == -1) {
			return null;
		}

		// Same split without the dot: "a.tar.gz" gives "gz", and "name." gives an empty string.
		return fileName.substring(p + 1);
	}

	public static String getBaseName(File file) {
		if (file == null) {
			return null;
		}

		String fileName = file.getName();

		// A dotless name is returned whole; "report.pdf" gives "report" and ".bashrc" gives an
		// empty base.
		int p = fileName.lastIndexOf(".");
		if (p == -1) {
			return fileName;
		}

		return fileName.substring(0, p);
	}

	private static boolean isInvalidChar(char v) {
		return INVALID_CHARS.indexOf(v) != -1;
	}

	/**
	 * Each invalid character becomes replacement, which may be empty or several characters. A null or empty
	 * s is returned unchanged.
	 */
	public static String replaceInvalidChars(String s, String replacement) {
		if (StringUtils.isNullOrEmpty(s)) {
			return s;
		}

		StringBuilder b = new StringBuilder();

		for (StringCharacterIterator iter = new StringCharacterIterator(s); iter.current() != CharacterIterator.DONE; iter.next()) {
			char v = iter.current();
			if (isInvalidChar(v)) {
				b.append(replacement);
			} else {
				b.append(v);
			}
		}

		return b.toString();
	}
}
