package com.elmelia;

import java.io.File;

import com.jalnetor.commons.Deleter;
import com.jalnetor.commons.dependency.DependencyLocator;

/**
 * Static shortcuts to a Deleter, which is resolved once when the class loads.
 */
public class FileUtils {
	private static Deleter fileHelper = DependencyLocator.getInstance3(Deleter.class);;

	public static boolean isValidFile(File file) {
		return fileHelper.isValidFile(file);
	}

	public static boolean isFileCached(File file) {
		return fileHelper.isFileCached(file);
	}

	public static int getStringLength(String path) {
		return fileHelper.getStringLength(path);
	}
}
