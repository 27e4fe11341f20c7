/*
 * Runs one folder sync for one account: it picks a protocol-specific SecondaryTask from the
 * account's session, then drives it under a per-instance lock. The sync selects the folder,
 * notifies SyncRegistry before and after, and reports progress through a ProgressReporter. On
 * success it clears the account's error. Failures are sorted: connection-like, authentication and
 * state problems are only tracked, while the rest are recorded in ErrorRegistry as the account's
 * sync error.
 */
package com.elmelia.second;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ConnectionErrors;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.AppConstants;
import com.elmelia.ConnectionManager;
import com.elmelia.ErrorRegistry;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.exceptions.OfflineModeChangedException;
import com.elmelia.mail.MailUtils;
import com.elmelia.second.imap.ImapStore;
import com.elmelia.sync.ProgressReporter;
import com.sun.mail.iap.ConnectionException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.mail.AuthenticationFailedException;
import javax.mail.EnvelopeLoadException;
import javax.mail.MessagingException;
import javax.net.ssl.SSLException;

import my.apache.http.NoHttpResponseException;

public class FolderSyncer {
	/**
	 * Serializes sync calls on this instance, so two folders of one account cannot sync at the
	 * same time through it.
	 */
	private final Object lock = new Object();

	private final String account;
	private final String accountKey;
	private final ErrorRegistry errorReporter;

	public FolderSyncer(String account) {
		this.account = account;
		// Encoded form of the account name; ProtocolNames tests this value to choose the protocol.
		this.accountKey = MailUtils.encodeText(this.account);
		this.errorReporter = DependencyLocator.getInstance3(ErrorRegistry.class);
	}

	/**
	 * Returns null when SessionMap has no session for the account or when the key is null. A
	 * non-null key that matches no known protocol throws instead of skipping the sync.
	 */
	private SecondaryTask createSyncer(String accountKey) {
		MailSession session = DependencyLocator.getInstance3(SessionMap.class)
				.get(account);
		if (session == null) {
			return null;
		}

		SecondaryTask syncer = null;

		if (ProtocolNames.isPop3(accountKey)) {
			syncer = new SyncSecondaryTask(account, session);
		} else if (ProtocolNames.isImap(accountKey)) {
			// The IMAP branch needs the session's ConnectionManager, so the session must be an
			// ImapStore; any other session type throws ClassCastException here.
			ConnectionManager cm = ((ImapStore) session).getConnectionManager();
			syncer = new FolderSecondaryTask(account, cm);
		} else if (ProtocolNames.isWebDav(accountKey)) {
			syncer = new ProviderSecondaryTask(session);
		} else if (ProtocolNames.isEws(accountKey)) {
			syncer = new EwsSecondaryTask(account);
		} else if (accountKey != null) {
			throw new RuntimeException("Unexpected protocol: " + accountKey);
		}

		return syncer;
	}

	private String describeFailure(Exception e) {
		return String.format("Sync failed. %s: %s",
				e.getClass().getSimpleName(), ThrowableUtils.getSummary(e));
	}

	private boolean isSyncEnabled() {
		boolean showPreview = AppConstants.showPreview;
		return true;
	}

	private void syncFolder(SecondaryTask syncer, String path)
			throws MessagingException {
		Track.it("Path = " + path, "Sync");

		ProgressReporter progressReporter = new ProgressReporter(account, path);

		try {
			progressReporter.logMessage(Strings.syncInProgress());

			syncer.execute(path, progressReporter);
		} finally {
			// The finally clears the progress text even when execute throws, so the in-progress
			// message does not stay shown after a failure.
			progressReporter.logMessage("");
		}
	}

	public void sync(String path) {
		if (!isSyncEnabled())
			return;

		// The task is built outside the lock; a null task means there is nothing to sync for this
		// account.
		SecondaryTask syncer = createSyncer(accountKey);
		if (syncer == null) {
			return;
		}

		synchronized (lock) {
			try {
				try {
					// Order matters: the folder is selected before SyncRegistry hears
					// onBeforeSync, and the error is cleared only after onSyncSuccess, so a
					// failure anywhere above leaves the account's earlier error untouched.
					syncer.selectFolder(path);

					DependencyLocator.getInstance3(SyncRegistry.class)
							.onBeforeSync(account, path);
					syncFolder(syncer, path);
					DependencyLocator.getInstance3(SyncRegistry.class)
							.onSyncSuccess(account, path);
					errorReporter.clearError(account);
				} finally {
					// Runs whether or not the sync succeeded, even if selectFolder threw; an
					// exception thrown here also reaches the catches below.
					syncer.start();
					DependencyLocator.getInstance3(SyncRegistry.class)
							.onAfterSync(account, path);
				}
			} catch (AuthenticationFailedException e) {
				// Authentication failures, state errors and offline-mode changes are only tracked
				// and do not set a sync error for the account.
				Track.it(e);
			} catch (IllegalStateException e) {
				Track.it(e);
			} catch (EnvelopeLoadException e) {
				// Envelope load failures are recorded as the account's sync error without being
				// tracked.
				errorReporter.setSyncError(e, account);
			} catch (OfflineModeChangedException e) {
				Track.it(e);
			} catch (MessagingException e) {
				// Failures that look like a lost or broken connection, either directly or through
				// a cause such as a socket timeout, I/O, HTTP no-response, SSL or IAP connection
				// error, are only tracked and never reach ErrorRegistry; any other
				// MessagingException is recorded as the sync error.
				if (ConnectionErrors.isConnectionError(e)) {
					Track.it(e);
				} else if (ThrowableUtils.hasCauseOfType(e,
						SocketTimeoutException.class)) {
					Track.it(e);
				} else if (ThrowableUtils.hasCauseOfType(e, IOException.class)) {
					Track.it(e);
				} else if (ThrowableUtils.hasCauseOfType(e,
						NoHttpResponseException.class)) {
					Track.it(e);
				} else if (ThrowableUtils.hasCauseOfType(e, SSLException.class)) {
					Track.it(e);
				} else if (ThrowableUtils.hasCauseOfType(e,
						ConnectionException.class)) {
					Track.it(e);
				} else {
					errorReporter.setSyncError(e, account);
				}
			} catch (Exception e) {
				// Anything else is both tracked and recorded as the account's sync error.
				Track.it(e);
				errorReporter.setSyncError(e, account);
			}
		}
	}
}
