/*
 * Maps four fixed integer folder ids to their FolderType and back, and builds a MessageFolder that
 * carries the pair. createFolderById and createFolderByType both end in createFolder. Any id or
 * type outside those four throws a RuntimeException.
 */
package com.elmelia.models;

public class FolderFactory {
	/**
	 * Each id is 1 shifted left by 28 (268435456), ORed with a small index. So DRAFTS_ID is
	 * 268435457 and SENT_UPLOAD_QUEUE_ID is 268435460. Shift binds tighter than |, so the
	 * expression needs no parentheses.
	 */
	public static final int DRAFTS_ID = 0x1 << 28 | 0x1;
	public static final int OUTBOX_ID = 0x1 << 28 | 0x2;
	public static final int SENT_ID = 0x1 << 28 | 0x3;
	public static final int SENT_UPLOAD_QUEUE_ID = 0x1 << 28 | 0x4;

	private static MessageFolder createFolder(int id, FolderType type) {
		MessageFolder folder = new MessageFolder();
		// The folder id is stored in accountId; this method sets only accountId and folderType.
		folder.accountId = id;
		folder.folderType = type;
		return folder;
	}

	public static MessageFolder createFolderById(int id) {
		FolderType folderType = folderTypeOf(id);
		return createFolder(id, folderType);
	}

	/**
	 * Only Drafts, Outbox, Sent and SentUploadQueue have fixed ids here; Trash, Archive and every
	 * later type throw.
	 */
	public static MessageFolder createFolderByType(FolderType folderType) {
		if (folderType == FolderType.Drafts) {
			return createFolder(DRAFTS_ID, FolderType.Drafts);
		} else if (folderType == FolderType.Outbox) {
			return createFolder(OUTBOX_ID, FolderType.Outbox);
		} else if (folderType == FolderType.Sent) {
			return createFolder(SENT_ID, FolderType.Sent);
		} else if (folderType == FolderType.SentUploadQueue) {
			return createFolder(SENT_UPLOAD_QUEUE_ID, FolderType.SentUploadQueue);
		} else {
			throw new RuntimeException("Unexpected folder type: " + folderType);
		}
	}

	/**
	 * Reverses createFolderByType's choice of id; for example, 268435458 yields Outbox.
	 */
	public static FolderType folderTypeOf(int id) {
		if (id == DRAFTS_ID) {
			return FolderType.Drafts;
		} else if (id == OUTBOX_ID) {
			return FolderType.Outbox;
		} else if (id == SENT_ID) {
			return FolderType.Sent;
		} else if (id == SENT_UPLOAD_QUEUE_ID) {
			return FolderType.SentUploadQueue;
		} else {
			throw new RuntimeException("Unexpected folder id: " + id);
		}
	}
}
