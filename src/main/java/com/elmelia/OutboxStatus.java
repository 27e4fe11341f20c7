/*
 * Keeps a count of the errors that ErrorRegistry reports and notifies OutboxChangeListener
 * listeners when that count crosses zero. The count is read at construction and read again on
 * refresh, or when a folder-change result names the Outbox. Results for other folder types are
 * ignored.
 */
package com.elmelia;

import static com.jalnetor.commons.dependency.DependencyResolver.getInstance;

import com.elmelia.eventing.EventBus2;
import com.elmelia.mail.ErrorRegistry;
import com.elmelia.models.FolderType;
import com.elmelia.models.ResultListener;

import app.events.IntPairEvent;

public class OutboxStatus {
	private EventBus2 eventBus = new EventBus2();
	private IntPairEvent event = getInstance(IntPairEvent.class);

	private int outboxCount;

	public OutboxStatus() {
		outboxCount = countErrors();
		subscribe();
	}

	private void subscribe() {
		event.subscribe(eventBus, new ResultListener() {
			@Override
			public void onResult(FolderType result) {
				OutboxStatus.this.onFolderChanged(result);
			}
		});
	}

	private void fireChanged() {
		event.getListener(OutboxChangeListener.class).onChanged();
	}

	private int countErrors() {
		return ErrorRegistry.getErrorCount();
	}

	private void refreshState() {
		int prevOutboxCount = outboxCount;
		outboxCount = countErrors();

		if (prevOutboxCount != outboxCount) {
			// Only a change across zero fires, e.g. 0→3 or 2→0 but not 3→5, because only then does
			// the result of hasOutbox change.
			if (prevOutboxCount == 0 || outboxCount == 0) {
				fireChanged();
			}
		}
	}

	public synchronized boolean hasOutbox() {
		return outboxCount > 0;
	}

	protected synchronized void onFolderChanged(FolderType folderType) {
		if (folderType != FolderType.Outbox) {
			return;
		}

		refreshState();
	}

	public synchronized void refresh() {
		refreshState();
	}
}
