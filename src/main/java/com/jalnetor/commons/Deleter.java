package com.jalnetor.commons;

import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;

/**
 * Deletes the app's own files and content. Paths outside the app's folders are refused.
 */
public interface Deleter {
	boolean deleteFile(File file);

	int deleteUri(String uri);

	boolean deleteTree(File from);

	boolean deleteTree(File from, BreakFlag breakFlag, OnProgressListener progress);

	/**
	 * A folder is removed with everything in it, a file on its own.
	 */
	default boolean delete(File file) {
		return file.isDirectory() ? deleteTree(file) : deleteFile(file);
	}

	default boolean deleteAll(File parent) {
		return deleteTree(parent);
	}

	default boolean deleteWithProgress(File file, BreakFlag breakFlag, OnProgressListener progress) {
		return deleteTree(file, breakFlag, progress);
	}
}
