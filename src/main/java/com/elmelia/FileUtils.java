/*
 * Static file-deletion helpers that forward each call to one Deleter, looked up from the
 * dependency locator when the class first loads, so a Deleter must be registered by then.
 */
package com.elmelia;

import java.io.File;

import com.jalnetor.commons.Deleter;
import com.jalnetor.commons.dependency.DependencyLocator;

public class FileUtils {
	private static Deleter fileHelper = DependencyLocator.getInstance3(Deleter.class);;

	public static boolean deleteFile(File file) {
		return fileHelper.deleteFile(file);
	}

	public static boolean deleteTree(File file) {
		return fileHelper.deleteTree(file);
	}

	public static int deleteUri(String path) {
		return fileHelper.deleteUri(path);
	}
}
