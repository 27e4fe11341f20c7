/*
 * Keeps the cached folder tree of one account in step with its mail session. Folder events run a
 * sync at once on the caller's thread. Opening the account starts one on a new thread only when no
 * sync date is recorded or the recorded one is too old. Each sync builds a LocalHierarchySyncer,
 * syncs one level below the root, then stores the time in AccountPreferences.hierarchySyncDate,
 * which the staleness check reads.
 */
package com.elmelia.sync;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.Checks;
import com.elmelia.ProtocolNames;
import com.elmelia.offlinecache.DisconnectedSession;
import com.elmelia.poc.FolderDatabase;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.second.MailSession;
import com.elmelia.utils.AppUtils;

import java.util.Date;

import javax.mail.MessagingException;

public class AccountSyncer {
	private String accountId;
	private FolderDatabase cache;
	private boolean disabled;

	/**
	 * The protocol is read once here, so a POP3 account stays disabled for the object's life and
	 * every event method returns at once.
	 */
	public AccountSyncer(String accountId, String protocol) {
		Checks.checkNotNull(accountId);
		Checks.checkNotNull(protocol);
		
		this.accountId = accountId;
		cache = DependencyLocator.getInstance3(FolderDatabase.class);
		if (ProtocolNames.isPop3(protocol)) {
			disabled = true;
		} else {
			disabled = false;
		}
	}

	private void scheduleSync(final MailSession session) {
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				runSyncSafely(AccountSyncer.this, session);
			}
		});
	}

	/**
	 * A MessagingException goes to Track.it instead of escaping the thread, so a failed background
	 * sync leaves hierarchySyncDate unchanged and the next open tries again.
	 */
	static void runSyncSafely(AccountSyncer self, MailSession session) {
		try {
			self.syncHierarchy(session);	
		} catch (MessagingException e) {
			Track.it(e);
		}
	}

	/**
	 * Null means no sync: the account is disabled or the session is a DisconnectedSession.
	 */
	private HierarchySyncer createSyncer(MailSession session) {
		if (disabled)
			return null;

		if (isOfflineCached(session)) {
			return null;
		}

		return new LocalHierarchySyncer(accountId, session);
	}

	private boolean isOfflineCached(MailSession session) {
		return AppUtils.isInstanceUnwrapped(session, DisconnectedSession.class);
	}

	/**
	 * The test is strictly less-than, so a saved date exactly at the
	 * DateUtils.certainDaysEarlier(1) cutoff still counts as fresh.
	 */
	private boolean isHierarchyStale() {
		AccountPreferences a = AccountPreferences.forEmail(accountId);
		Date d = a.hierarchySyncDate;

		if (d == null) {
			return true;
		}

		final int period = 1;
		Date d2 = DateUtils.certainDaysEarlier(period);
		if (d.getTime() < d2.getTime()) {
			return true;
		}

		return false;
	}

	private void syncHierarchy(MailSession session) throws MessagingException {
		HierarchySyncer syncer = createSyncer(session);
		if (syncer == null)
			return;

		try {
			// Depth 1: syncRecursive handles the root's children, then each child's call gets
			// maxLevel 0 and returns, so only top-level folders are refreshed.
			syncer.sync(1);
			AccountPreferences a = AccountPreferences.forEmail(accountId);
			a.hierarchySyncDate = DateUtils.now();
			a.saveAndNotify();
		} catch (Exception e) {
			// Any failure, checked or not, reaches callers as a MessagingException and skips
			// saving the sync date.
			throw new MessagingException(null, e);
		}
	}

	public void onFolderUpdate(MailSession session, String path) throws MessagingException {
		if (disabled) 
			return;

		syncHierarchy(session);
	}

	public void onFolderAdd(MailSession session, String parentPath) throws MessagingException {
		if (disabled) 
			return;

		syncHierarchy(session);
	}

	public void onFolderRemove(MailSession session) throws MessagingException {
		if (disabled) 
			return;

		syncHierarchy(session);
	}

	public void onFolderRefresh(MailSession session) throws MessagingException {
		if (disabled) 
			return;

		syncHierarchy(session);
	}

	public void onAccountOpened(MailSession session) {
		if (disabled) 
			return;

		if (isOfflineCached(session)) {
			return;
		}

		if (isHierarchyStale()) {
			scheduleSync(session);
		}
	}
}
