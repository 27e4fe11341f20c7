/*
 * Names mail operations by type, from header and content loading through folder management,
 * sending and attachment saving; Unknown is first, with ordinal zero.
 */
package com.elmelia;

public enum MailAction {
	Unknown,
	Headers,
	Content,
	Delete,
	Refresh,
	GetFolders,
	OpenFolder,
	Move,
	Noop,
	EnsureConnection,
	CloseConnection,
	MailUpload,
	CreateFolder,
	DeleteFolder,
	RenameFolder,
	LoadMore,
	GetUids,
	PlayCommands,
	UpdateFlag,
	SaveAttachment,
	Send,
	RefreshFolders,
	SaveAsEml,
	Recover,
	Empty,
	PreloadAttachments, UpdateSpamClassification,
	MoveInBackground, Runnable, GetFoldersHierarchy, InvalidatePath, XXX, Delete2, Snooze, UpdateDisplay, GetIndexByUid, Test1,
}
