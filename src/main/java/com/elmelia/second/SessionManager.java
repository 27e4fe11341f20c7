/*
 * Keeps one SerialRunner per account, created on first use, and turns four kinds of bus events
 * into folder refreshes or session removal. Folder change and folder update events refresh a
 * single folder, the latter only for offline folders. A license change refreshes every account,
 * and an account value drops that account's session. Every entry point that reaches the sessions
 * map is synchronized on the manager, and refreshFolderThen is the only place where work is handed
 * to a runner.
 */
package com.elmelia.second;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.protection.LicenseChangedEvent;
import com.elmelia.AccountHelper;
import com.elmelia.StringCallback;
import com.elmelia.StringPairListener;
import com.elmelia.commons.async.RunnableHolder;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderOptionsCache;

import java.util.HashMap;
import java.util.List;

import javax.mail.MessagingException;

public class SessionManager {

	private EventBus2 eventBus = new EventBus2();
	private HashMap<String, SerialRunner> sessions = new HashMap<String, SerialRunner>();
	private FolderOptionsCache settings = DependencyLocator.getInstance3(FolderOptionsCache.class);
	private IntPairEvent eventSubscriber = DependencyLocator.getInstance3(IntPairEvent.class);

	public SessionManager() {
		subscribeListeners();
	}

	private void subscribeListeners() {
		eventSubscriber.subscribe(eventBus, new FolderOperation() {
			@Override
			public void handle(String account, String folder) throws MessagingException {
				onFolderChanged(account, folder);
			}
		});
		eventSubscriber.subscribe(eventBus, new StringPairListener() {
			@Override
			public void accept(String account, String folder) {
				onFolderUpdated(account, folder);
			}
		});
		eventSubscriber.subscribe(eventBus, new LicenseChangedEvent() {
			@Override
			public void onChanged() {
				onProtectionChanged();
			}
		});
		eventSubscriber.subscribe(eventBus, new StringCallback() {
			@Override
			public void onValue(String account) {
				removeSession(account);
			}
		});
	}

	private SerialRunner createSession(String email) {
		return new SerialRunner(new FolderSyncer(email));
	}

	private SerialRunner getSession(String account) {
		// After removeSession, the account's next refresh gets a new runner with a new
		// FolderSyncer.
		if (!sessions.containsKey(account)) {
			sessions.put(account, createSession(account));
		}
		return sessions.get(account);
	}

	private void refreshFolder(String email, String folder) {
		refreshFolderThen(email, folder, null);
	}

	private void refreshAccount(String account) {
		// A fixed folder identifier is refreshed first, then each path returned by
		// settings.getOfflinePaths, and each path becomes its own queued sync.
		refreshFolder(account, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");

		List<String> offlinePaths = settings.getOfflinePaths(account);
		for (String remoteFolder : offlinePaths) {
			refreshFolder(account, remoteFolder);
		}
	}

	protected synchronized void removeSession(String account) {
		sessions.remove(account);
	}

	protected synchronized void onProtectionChanged() {
		for (String account : AccountHelper.getEmailList()) {
			refreshAccount(account);
		}
	}

	protected synchronized void onFolderChanged(String account, String remoteFolder) throws MessagingException {
		refreshFolder(account, remoteFolder);
	}

	protected synchronized void onFolderUpdated(String account, String remoteFolder) {
		FolderOptions folder = FolderOptions.find(account, remoteFolder);
		// Updates to folders that are not kept offline are ignored.
		if (!folder.isOffline) {
			return;
		}
		refreshFolder(account, remoteFolder);
	}

	public synchronized void refreshFolderThen(String account, String remoteFolder, Runnable thenOnUi) {
		RunnableHolder then = new RunnableHolder(thenOnUi);
		try {
			SerialRunner session = getSession(account);
			if (session == null) {
				return;
			}
			session.enqueue(remoteFolder, then.takePending());
		} finally {
			// runPending is called even when getSession or enqueue throws, or when the early
			// return is taken.
			then.runPending();
		}
	}
}
