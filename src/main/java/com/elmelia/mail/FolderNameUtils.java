package com.elmelia.mail;

/**
 * Names that stand for the inbox: the server's "INBOX" in any letter case (see FolderUtils).
 */
public class FolderNameUtils {
	public static boolean isInboxAlias(String folder) {
		return FolderUtils.isInboxFolder(folder);
	}

	public static boolean isInboxVariant(String folder) {
		return FolderUtils.isInboxFolder(folder);
	}

	public static boolean isInboxName(String folder) {
		return FolderUtils.isInboxFolder(folder);
	}
}
