/*
 * Kinds of list activity that StatusStore keys its status and error entries by.
 */
package com.elmelia.activity.messageslist;

public enum ListStatus {
	Unknown, Sync, ListLoading, Preload, AttachmentsPreload, Errors,
}
