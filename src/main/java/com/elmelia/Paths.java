/*
 * Builds absolute path strings under the app's files and database directories, using the
 * application Context obtained through Di. getEmlPath also creates the needed directories and
 * returns a new unique .eml file name on each call.
 */
package com.elmelia;

import com.elmelia.dependency.Di;
import com.elmelia.utils.Utils;

import java.io.File;

public class Paths {
	public static String getEmlDir(String databaseName) {
		return getFilePath("eml/" + databaseName);
	}

	public static String getEmlPath() {
		return getEmlPath("database_v15.db");
	}

	private static String getEmlPath(String databaseName) {
		// For example, the default name gives files/eml/database_v15.db/<guid>.eml, so the
		// database name acts as a folder here.
		String file = "eml/" + databaseName + "/" + Utils.getGuid() + ".eml";
		String path = getFilePath(file);
		// Creating the parent directories here lets callers open the returned path for writing
		// right away.
		new File(path).getParentFile().mkdirs();
		return path;
	}


	public static String getContentDir() {
		return getFilePath("content/");
	}

	public static String getDbDir() {
		// Asks for the path of a placeholder database only to read its parent directory; no file
		// is created.
		return Di.getAppContext().getDatabasePath("dummy.db").getParent();
    }

	public static String getFilePath(String relativePath) {
		return Di.getAppContext().getFilesDir() + "/" + relativePath;
	}

    public static String getDbDir(String file) {
        return getDbDir() + "/" + file;
    }

	public static String getAttachmentDir() {
		return getFilePath("attachment");
	}
}
