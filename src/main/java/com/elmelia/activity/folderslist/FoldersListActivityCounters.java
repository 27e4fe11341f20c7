/*
 * Keeps the message counts of the drafts, outbox, sent and sent-upload-queue folders in the shared
 * local list rows, and refreshes the list when they change. The constructor resolves the folders
 * by account email and computes the counts once. It then listens for SMTP sender events and global
 * folder-content-changed events, and each callback posts a recount to the activity's UI thread.
 * Calling onDestroy stops further updates: it marks the object finalized, drops the activity and
 * adapter, and removes the SMTP listener.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;

import com.elmelia.ActivityEventBus;
import com.elmelia.GlobalEventBus;
import com.elmelia.OnNotifyDataSetChanged;
import com.elmelia.dependency.Di;
import com.elmelia.eventing.EventBusCookies;
import com.elmelia.mail.SmtpListener;
import com.elmelia.models.Account;
import com.elmelia.models.DbFolder;
import com.elmelia.models.FolderType;
import com.elmelia.models.OnFolderContentChangedListener;

public class FoldersListActivityCounters {
	private DbFolder _drafts;
	private DbFolder _outbox;
	private DbFolder _sent;
	private DbFolder _sentQueue;
	private SmtpListener _smtpListener;
	private boolean _finalized;
	private EventBusCookies _cookies = new EventBusCookies();
	private ActivityEventBus _bus;
	private GlobalEventBus _globalBus;
	/**
	 * Declared volatile so that a callback thread sees the null written by onDestroy.
	 */
	private volatile FoldersListActivity _activity;
	private FoldersListAdapter _adapter;
	private FoldersListLocalItems _localItems;

	public FoldersListActivityCounters(ActivityEventBus bus, GlobalEventBus globalBus, String email, FoldersListActivity activity, FoldersListAdapter adapter, FoldersListLocalItems localItems) throws Exception {
		_bus = bus;
		_globalBus = globalBus;
		_activity = activity;
		_adapter = adapter;
		_localItems = localItems;
		bindToFolders(email);

		// The initial counts are computed before any listener is attached, on the thread running
		// the constructor.
		updateDataAndView();

		bindToSmtpEvents();
		bindToDbFolderEvents();
	}

	private void bindToFolders(String email) {
		Account account = Di.getAccounts().getByEmail(email);
		_drafts = account.folders.getFolderByType(FolderType.Drafts);
		_outbox = account.folders.getFolderByType(FolderType.Outbox);
		_sent = account.folders.getFolderByType(FolderType.Sent);
		_sentQueue = account.folders.getFolderByType(FolderType.SentUploadQueue);
	}

	private void bindToDbFolderEvents() {
		_cookies.add(_globalBus, new OnFolderContentChangedListener() {
			public void onFolderContentChanged() {
				updateOnUIThread();
			}
		});
	}

	private void bindToSmtpEvents() {
		_smtpListener = new SmtpListener() {
			public void onMailSent() {
				updateOnUIThread();
			}

			public void onWakeUp() {
				updateOnUIThread();
			}
		};
		Di.getSmtpSender().addListener(_smtpListener);
	}
	
	public void onDestroy() {
		_finalized = true;
		_activity = null;
		_adapter = null;

		if (_smtpListener != null) {
			Di.getSmtpSender().removeListener(_smtpListener);
		}
	}

	private void updateOnUIThread() {
		runOnUiThread(new Runnable() {
			public void run() {
				// A runnable queued before onDestroy can still run afterwards, so it checks the
				// flag before touching the folders.
				if (_finalized) {
					return;
				}
				updateDataAndView();
			}
		});
	}

	private void runOnUiThread(Runnable action) {
		// The field is copied to a local so the null check and the call use the same reference
		// even if onDestroy clears it in between; after destroy, updates are silently dropped.
		Activity a = _activity;
		if (a != null) {
			a.runOnUiThread(action);
		}
	}

	private void updateDataAndView() {
		// The counts are written into the row objects that FoldersListLocalItems contributes, so
		// the adapter shows them after the notify event without rebuilding the list.
		_localItems.drafts.count = _drafts.getMessagesCount();
		_localItems.outbox.count = _outbox.getMessagesCount();
		_localItems.sent.count = _sent.getMessagesCount();
		_localItems.sentQueue.count = _sentQueue.getMessagesCount();
		_bus.fire(OnNotifyDataSetChanged.class).onChanged();
	}
}
