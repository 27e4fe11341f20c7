/*
 * Answers a folder-list request for a parent path using the offline folder session, the locally
 * stored folder records or the server. In offline mode the folder session answers alone. Otherwise
 * stored children are used only for a root path, and only once a hierarchy sync date is recorded.
 * Every other case goes to the inner session, unless the request is marked offline-only.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory;
import com.elmelia.MailMessage;
import com.elmelia.RecipientConverter;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.mail.FolderUtils;
import com.elmelia.poc.FolderDatabase;
import com.elmelia.poc.FolderRecord;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

import javax.mail.MessagingException;

public class OfflineFolderLister extends OfflineCommand {

	private FolderDatabase folderStore = DependencyLocator.getInstance3(FolderDatabase.class);

	public OfflineFolderLister(OfflineSession session) {
		super(session);
	}

	private MailMessage fetchFromServer(String folder, MailMessage arg) throws MessagingException {
		return getInnerSession().getFolders3(folder, arg);
	}

	public MailMessage listFolders(String folder, MailMessage arg) throws MessagingException {
		if (isOfflineMode()) {
			return folderSession.listChildren(folder);
		}

		AccountPreferences prefs = AccountPreferences.forEmail(account);

		List<FolderRecord> folders;
		if (FolderUtils.isRootPath(folder)) {
			folders = folderStore.getChildFolders(account, folder);
		} else {
			folders = AndroidUtils.newArrayList();
		}

		// Example: a non-root path starts with an empty list, so the size is 0 and the request
		// goes to the server even when a sync date is set.
		if (folders.size() == 0 || prefs.hierarchySyncDate == null) {
			if (arg.offlineOnly) {
				throw new CantBeCompletedWithoutServer();
			}

			return fetchFromServer(folder, arg);
		}

		return TaskFactory.getFoldersTask(folder, RecipientConverter.convertAll(folders));
	}
}
