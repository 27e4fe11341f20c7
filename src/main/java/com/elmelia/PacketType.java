/*
 * Lists the kinds of Packet. MessagesListVersionId reacts only to OpenFolder and
 * SyncEvent_MessageListChanged, and SessionId reacts only to Session.
 */
package com.elmelia;

public enum PacketType {
	Unknown,
	Message,
	Session,
	Headers,
	Content,
	Error,
	Sync,
	Delete,
	Seen,
	CheckMail,
	Refresh,
	GetFolders,
	SyncEvent_MessageListChanged,
	OpenFolder,
	Move,
	Flag,
	GetMsgNumbersByUids, Noop,
	EnsureConnection,
	CloseSession,
	MailUpload,
	CreateFolder, DeleteFolder, RenameFolder,
}
