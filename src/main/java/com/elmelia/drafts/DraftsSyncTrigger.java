/*
 * Runs a drafts sync for one account only when preferences allow it, the account has a drafts
 * folder and a mail session exists. It then marks the shared sync time as changed. Each missing
 * precondition returns silently without error.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.SyncTimeHolder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.MailSession;
import com.elmelia.second.SessionMap;
import com.elmelia.second.imap.ImapStore;
import com.elmelia.utils.AppUtils;

import javax.mail.Folder;

public class DraftsSyncTrigger {
	/**
	 * Uses syncDraftsOnWifi when AppUtils.isNetworkAvailable returns true and syncDraftsOn3G
	 * otherwise.
	 */
	private static boolean isSyncAllowed() {
		Preferences preferences = Preferences.getCopy();
		boolean onWifi = AppUtils.isNetworkAvailable();
		return onWifi ? preferences.syncDraftsOnWifi : preferences.syncDraftsOn3G;
	}

	public static void syncDrafts(String email) throws Exception {

		if (!isSyncAllowed()) {
			return;
		}

		AccountPreferences accountPreferences = AccountPreferences.forEmail(email);
		String path = accountPreferences.draftsFolder;
		if (path == null) {
			return;
		}

		SessionMap sessionMap = DependencyLocator.getInstance3(SessionMap.class);
		MailSession session = sessionMap.get(email);
		if (session == null) {
			return;
		}

		ImapStore store = (ImapStore) session;
		// The folder comes from the pool connection named sync-secondary. The session must be an
		// ImapStore, or the cast above throws ClassCastException.
		Folder folder = store.getConnectionPool().getConnection("sync-secondary").getFolder(path);

		DraftsFolderSync s = new DraftsFolderSync(email);
		s.sync(folder);

		SyncTimeHolder syncTime = DependencyLocator.getInstance3(SyncTimeHolder.class);
		syncTime.markChanged();
	}
}
