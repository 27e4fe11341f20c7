/*
 * Creates, deletes and renames folders, whatever the method names say. Each method delegates to
 * the offline folder session in offline mode and otherwise to the inner server session. After a
 * server change, the mailbox sync is notified: the new folder after a create, an update of the
 * folder after a delete, and a full refresh after a rename.
 */
package com.elmelia.offlinesession;

import com.elmelia.MailMessage;
import com.elmelia.models.FolderOptions;
import com.elmelia.second.MailSession;

import javax.mail.MessagingException;

public class OfflineMessageStore extends OfflineCommand {

	public OfflineMessageStore(OfflineSession session) {
		super(session);
	}

	public MailMessage fetchMessage(MailMessage request) throws MessagingException {
		if (isOfflineMode()) {
			return folderSession.createFolder(request);
		}

		MailSession session = getInnerSession();
		MailMessage result = session.createFolder2(request);
		mailboxSync.onFolderAdd(session, request.folder);
		return result;
	}

	public MailMessage removeMessage(MailMessage request) throws MessagingException {
		if (isOfflineMode()) {
			return folderSession.deleteFolder(request);
		}

		MailSession session = getInnerSession();
		MailMessage result = session.deleteFolder2(request);
		// Locally stored options for the deleted path are removed after the server call succeeds;
		// find returns null when the folder had none, and then nothing is deleted.
		FolderOptions options = FolderOptions.find(account, request.folder);
		if (options != null) {
			options.delete();
		}
		mailboxSync.onFolderUpdate(session, request.folder);
		return result;
	}

	public MailMessage insertMessage(MailMessage request) throws MessagingException {
		if (isOfflineMode()) {
			return folderSession.renameFolder(request);
		}

		MailSession session = getInnerSession();
		MailMessage result = session.renameFolder3(request);
		mailboxSync.onFolderRefresh(session);
		return result;
	}
}
