package com.elmelia.models;

/**
 * The local folders messages are kept in before and after sending.
 */
public class MessageStores {
	public static MessageFolder getSentFolder() {
		return LocalFolders.getSentFolder();
	}

	public static MessageFolder getOutboxFolder() {
		return LocalFolders.getOutboxFolder();
	}
}
