/*
 * Mail session contract in which each operation takes or returns a Packet. The folder parameter
 * named p is a folder name or path. Open must come before folder and message calls, and close ends
 * the session. Message lookup works by uid or by message number together with the message-list
 * version id returned by openFolder. The create, delete, rename and upload folder operations may
 * be unsupported by an implementation.
 */
package com.elmelia.second;

import com.elmelia.Packet;
import com.elmelia.channels.OnNotificationListener;
import com.elmelia.exceptions.ObjectIsGoneException;

import javax.mail.MessagingException;

public interface ISession {

	void setNotificationListener(OnNotificationListener notifications);

	int getId();

	void open() throws MessagingException;

	void close() throws MessagingException;

	Packet getSessionInfo();

	Packet openFolder(Packet p) throws MessagingException;

	Packet upload(Packet p) throws MessagingException;

	Packet createFolder(Packet p) throws MessagingException;

	Packet deleteFolder(Packet p) throws MessagingException;

	Packet renameFolder(Packet p) throws MessagingException;

	void noop() throws MessagingException;

	Packet move(String p, String targetFolderName, String[] uids) throws MessagingException;

	Packet delete(String p, String[] uids, String trashFolderName) throws MessagingException;

	Packet getByUid(String p, String uid) throws MessagingException;

	/**
	 * Can also throw ObjectIsGoneException, so callers handle it next to MessagingException.
	 */
	Packet getByMsgNo(String p, int messagesVersionId, int msgno) throws MessagingException, ObjectIsGoneException;

	Packet getMsgNumbersByUids(String p, String[] uids) throws MessagingException;

	Packet setSeenFlag(String p, String[] uids, boolean isSeen) throws MessagingException;

	Packet flag(String p, String[] uids, boolean isFlagged) throws MessagingException;

	Packet getFolders(String path) throws MessagingException;

}
