/*
 * Brings snoozed messages back into view once their time has passed. Each wake-up runs doWork,
 * which first cancels any pending timer. It then unsnoozes every message whose snooze date is
 * already past. Finally it asks the repository for the earliest remaining snooze date and sets a
 * TimerTask that wakes the loop again at that moment. Only one timer is kept in timerTask, so the
 * loop waits for the nearest date only.
 */
package com.elmelia.snooze;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.Scheduler;
import com.elmelia.drafts.WakeupLoop;
import com.elmelia.mail.FolderUtils;
import com.elmelia.newmail.notifications.NotificationService;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.utils.AppUtils;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

public class SnoozeScheduler extends WakeupLoop {

	private TimerTask timerTask;

	public SnoozeScheduler() {
		// Starts the inherited wake-up loop as soon as the scheduler is built.
		start();
	}

	@Override
	public void doWork() {
		if (timerTask != null) {
			// Cancelling first means a wake-up from elsewhere, such as SnoozeHelper.start,
			// replaces the old timer instead of leaving two timers pending.
			timerTask.cancel();
		}

		unsnooze();

		OfflineMailboxMessageRepository pocManager = AppUtils.getPocManager();
		Date minDate = pocManager.findSnoozedUntilMin();
		// With no snoozed messages left, no timer is set, and the loop runs again only when
		// something wakes it.
		if (minDate != null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					runScheduled(SnoozeScheduler.this);
				}
			};
			Scheduler.schedule(timerTask, minDate);
		}
	}

	static void runScheduled(final SnoozeScheduler snoozeScheduler) {
		snoozeScheduler.wakeUp();
	}

	private void unsnooze() {
		timerTask = null;

		// Waits five seconds on the loop's own thread before querying.
		AndroidUtils.sleepSeconds(5);

		/**
		 * 1. Find all messages that have passed snooze time.
		 * 
		 * 2. Mark them as not snoozed.
		 */
		OfflineMailboxMessageRepository pocManager = AppUtils.getPocManager();
		List<String> ids = pocManager.findSnoozedIdsBefore(AppUtils.getCurrentDate());

		// Account and folder pairs are read before the ids are marked; each pair is an array
		// holding the account id, then the folder path.
		List<String[]> messageKeys = pocManager.findEmailAndPath(ids);

		// Marking and invalidation happen together under the folder counter lock, so code holding
		// that lock never sees the flags changed while the old cached data is still in place.
		synchronized (FolderCounter.lock) {
			pocManager.markNotSnoozed(ids);
			TrackingOperations.invalidateAll2();
		}

		for (String[] tmp : messageKeys) {
			String accountId = tmp[0];
			String folder = tmp[1];
			try {
				// Sends one display update per returned pair, without removing duplicates; a
				// failing account is logged and the remaining pairs still run.
				AppUtils.sendViaChannel(accountId, TaskFactory2.updateDisplay(folder));
			} catch (Exception x) {
				Track.it(x);
			}
		}

		// The set collapses repeated accounts, so archive updates, notifications and messages go
		// out once per account.
		Set<String> accountIds = AndroidUtils.newHashSet();

		for (String[] tmp : messageKeys) {
			String accountId = tmp[0];
			accountIds.add(accountId);
		}

		for (String accountId : accountIds) {
			try {
				AppUtils.sendViaChannel(accountId, TaskFactory2.updateDisplay(FolderUtils.ARCHIVE_PATH));
			} catch (Exception x) {
				Track.it(x);
			}
		}

		/**
		 * 4. Notify just unsnoozed messages.
		 */
		for (String accountId : accountIds) {
			// Each account is passed only its own unsnoozed messages.
			List<MessageRecord> list = AndroidUtils.newArrayList();
			// Reloads the unsnoozed records for each account and keeps only that account's
			// records. For example, ids from accounts A and B give A's notification only A's
			// records.
			for (MessageRecord m : pocManager.findByIds(ids)) {
				if (accountId.equals(m.account)) {
					list.add(m);
				}
			}
			NotificationService.getInstance().onMessagesLoaded(accountId, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", list);
		}

		for (String accountId : accountIds) {
			AppUtils.showMessage(accountId, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		}
	}
}
