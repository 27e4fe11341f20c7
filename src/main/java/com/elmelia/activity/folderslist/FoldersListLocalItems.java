/*
 * Builds the four device-local folder rows once from the account and appends them to a list on
 * each contribute call. In choose mode nothing is added. Otherwise drafts, outbox and sent are
 * always added, while the upload-queue row is added only when the account preferences say sent
 * mail is saved on the server; these preferences are read again on every call.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.models.Account;
import com.elmelia.models.DbFolder;
import com.elmelia.models.FolderType;
import com.elmelia.preferences.AccountPreferences;

import java.util.ArrayList;

public class FoldersListLocalItems {
	/**
	 * These are public so the counters object can update their count fields in place.
	 */
	public FoldersListItem drafts;
	public FoldersListItem outbox;
	public FoldersListItem sent;
	public FoldersListItem sentQueue;
	private boolean _isChooseMode;
	private String _email;

	public FoldersListLocalItems(Account account, boolean isChooseMode) {
		_email = account.email;
		_isChooseMode = isChooseMode;
		drafts = createLocalItem(account, FolderType.Drafts, "Drafts on device");
		outbox = createLocalItem(account, FolderType.Outbox, "Outbox");
		sent = createLocalItem(account, FolderType.Sent, "Sent from device");
		sentQueue = createLocalItem(account, FolderType.SentUploadQueue, "Sent items upload queue");
	}

	public void contribute(ArrayList<FoldersListItem> items) {
		if (_isChooseMode) {
			return;
		}

		items.add(drafts);
		items.add(outbox);
		items.add(sent);

		AccountPreferences prefs = AccountPreferences.get(_email);
		// Because the preference is checked on every contribute call, a change takes effect at the
		// next list rebuild.
		if (prefs.saveSentOnServer()) {
			items.add(sentQueue);
		}
	}

	private FoldersListItem createLocalItem(Account account, FolderType folderType, String name) {
		FoldersListItem item = new FoldersListItem();
		DbFolder folder = account.folders.getFolderByType(folderType);
		item.path = folder.getPath();
		// The name falls back to the stored folder name when null, although every constructor call
		// passes an explicit name.
		item.name = name != null ? name : folder.getName();
		item.canHoldFolders = false;
		item.canHoldMessages = true;
		item.type = folderType;
		item.isLocal = true;
		return item;
	}
}
