package com.jalnetor.commons.utils;

/**
 * The library's other name for AppUtils: every helper of AppUtils is reached through this class
 * too.
 */
public class AndroidUtils extends AppUtils {

	public static java.io.File newFile(String path) {
		return newFileFromPath(path);
	}
}
