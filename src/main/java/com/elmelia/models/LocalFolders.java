/*
 * Exposes the local folders as "local:"-prefixed string ids and as MessageFolder objects. All
 * mapping between id and type goes through FolderFactory. A string id is turned back into a number
 * by stripping the prefix and parsing the rest as an int.
 */
package com.elmelia.models;

public class LocalFolders {
	/**
	 * Built once, when the class loads; for example, outboxId is "local:268435458".
	 */
	private static String outboxId = localFolderId(FolderFactory.OUTBOX_ID);
	private static String draftsId = localFolderId(FolderFactory.DRAFTS_ID);
	private static String sentId = localFolderId(FolderFactory.SENT_ID);

	/**
	 * replace strips every "local:" occurrence, not only a leading one. A remainder that is not an
	 * int makes parseInt throw NumberFormatException; "local:268435457" gives 268435457.
	 */
	private static int parseFolderNumber(String folderId) {
		return Integer.parseInt(folderId.replace("local:", ""));
	}

	public static MessageFolder getDraftsFolder() {
		return FolderFactory.createFolderById(FolderFactory.DRAFTS_ID);
	}

	public static String getDraftsFolderId() {
		return draftsId;
	}

	/**
	 * A well-formed number that matches none of the four fixed ids still throws, from
	 * folderTypeOf.
	 */
	public static FolderType folderTypeFromId(String folderId) {
		int id = parseFolderNumber(folderId);
		return FolderFactory.folderTypeOf(id);
	}

	public static MessageFolder getOutboxFolder() {
		return FolderFactory.createFolderById(FolderFactory.OUTBOX_ID);
	}

	public static String getOutboxFolderId() {
		return outboxId;
	}

	private static String localFolderId(int id) {
		return "local:" + id;
	}

	public static MessageFolder getSentFolder() {
		return FolderFactory.createFolderById(FolderFactory.SENT_ID);
	}

	public static String getSentFolderId() {
		return sentId;
	}

	/**
	 * Unlike drafts, outbox and sent, the upload queue has no cached string id.
	 */
	public static MessageFolder getSentUploadQueueFolder() {
		return FolderFactory.createFolderById(FolderFactory.SENT_UPLOAD_QUEUE_ID);
	}

	/**
	 * These are instance methods, but they read no instance state and behave like the static
	 * getters.
	 */
	public MessageFolder getFolderById(int id) {
		return FolderFactory.createFolderById(id);
	}

	public MessageFolder getFolderByStringId(String id) {
		int folderId = parseFolderNumber(id);
		return getFolderById(folderId);
	}

	public MessageFolder getFolderByType(FolderType type) {
		return FolderFactory.createFolderByType(type);
	}
	public MessageFolder getFolder(FolderType type) {
		return getFolderByType(type);
	}
}
