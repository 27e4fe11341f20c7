package com.elmelia.mail;

/**
 * The folder an account starts with, and which paths are special (system or local folders).
 */
public class FolderPaths {
	public static final String DEFAULT_FOLDER = FolderUtils.INBOX_NAME;

	public static boolean isSpecial(String path) {
		return FolderUtils.isLocalOrSpecialFolder(path);
	}
}
