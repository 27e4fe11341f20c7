/*
 * Deletes a directory tree depth first: deleteContents recurses into each subdirectory before
 * deleting it, and deleteRecursively then removes the emptied root.
 */
package com.jalnetor.commons.utils;

import java.io.File;

public class FileDeleter {
	public static void deleteContents(File paramFile) {
		File[] arrayOfFile = AppUtils.listFiles(paramFile).toArray(new File[0]);
		int i = arrayOfFile.length;
		for (int j = 0;; ++j) {
			if (j >= i) {
				return;
			}
			File localFile = arrayOfFile[j];
			if (localFile.isDirectory()) {
				deleteContents(localFile);
			}
			// The result of delete is ignored, so an entry that cannot be removed is skipped
			// without an error.
			localFile.delete();
		}
	}

	public static void deleteRecursively(File paramFile) {
		deleteContents(paramFile);
		paramFile.delete();
	}
}
