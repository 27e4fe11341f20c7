/*
 * Moves an account's spam messages to its configured spam folder whenever a ContentCountListener
 * event arrives for that account. autoMoveSpam first checks the account preferences. It then
 * collects message ids under FolderCounter.lock, registering row tracking for each one, and
 * submits a single move task through ServiceFacade. When that task completes, the number of ids is
 * reported to AutoMoveCountListener. Whatever happens, AutoMoveCompletedListener is told in the
 * finally block.
 */
package com.elmelia.spam.automove;

import app.events.IntPairEvent;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.MailMessage;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.RowTracking;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.content.ContentCountListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.poc.MessageFlagsRow;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

public class SpamAutoMover {
	private EventBus2 eventBus;
	private IntPairEvent eventRouter;
	private OfflineMailboxMessageRepository messageRepository;

	public SpamAutoMover() {
		eventBus = new EventBus2();
		eventRouter = com.elmelia.utils.AppUtils.getPgpService();
		messageRepository = com.elmelia.utils.AppUtils.getPocManager();
		subscribe();
	}

	private void subscribe() {
		eventRouter.subscribe(eventBus, new ContentCountListener() {
			@Override
			public void onContentCountChanged(String account, int count) {
				autoMoveSpam(account);
			}
		});
	}

	/**
	 * There are three early returns: auto-move is off, no spam folder is set, or no spam rows
	 * exist. Each of them still passes through the finally block, so completion is reported even
	 * when nothing moved.
	 */
	protected void autoMoveSpam(final String account) {
		try {
			AccountPreferences preferences = AccountPreferences.forEmail(account);
			if (!preferences.spamAutoMove)
				return;
			if (AppUtils.isEmptyString(preferences.spamFolder))
				return;
			final List<String> uids = AppUtils.newArrayList();
			// The lookup and the tracking registration run as one step, with no other holder of
			// FolderCounter.lock in between.
			synchronized (FolderCounter.lock) {
				List<MessageFlagsRow> rows = messageRepository.findSpamMessages(account);
				if (AppUtils.isEmptyList(rows))
					return;
				for (MessageFlagsRow row : rows) {
					// Each row id becomes a string uid, e.g. id 42 becomes "42". The same uid is
					// the tracking key and the id passed to the move task.
					String uid = "" + row.id;
					TrackingOperations.register(uid, new RowTracking(row));
					uids.add(uid);
				}
			}
			final String[] ids = AppUtils.toTypedArray(uids, String.class);
			MailMessage task = TaskFactory2.moveMessages(ids, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", preferences.spamFolder);
			Track.me("Spam", "[spam-auto-move] %s, %s", account,
					DiagnosticDumper.joinStrings(ids));
			new ServiceFacade(account).executeWithCallback(task, new TaskCallback() {
				@Override
				public void onComplete(MailMessage task) {
					AutoMoveCountListener listener = com.elmelia.utils.AppUtils.getInstance(AutoMoveCountListener.class);
					// The count reported is uids.size(), the number of ids in the submitted task.
					listener.onCountChanged(account, uids.size());
				}
			});
		} finally {
			AutoMoveCompletedListener listener = com.elmelia.utils.AppUtils.getInstance(AutoMoveCompletedListener.class);
			listener.onCompleted(account);
		}
	}

}
