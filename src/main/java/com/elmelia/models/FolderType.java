/*
 * Folder kinds; FolderFactory assigns fixed ids to the first four only.
 */
package com.elmelia.models;

public enum FolderType {
	Drafts,
	Outbox,
	Sent,
	SentUploadQueue,
	Trash,
	PendingDelete,
	Dispositions,
	Archive,
	Snoozed,
	Etc,
}
