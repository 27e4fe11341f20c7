/*
 * Marks messages as spam or ham through MessageActions. When the action completes, the callback
 * posts to the activity's thread and hands the uids and verdict to the TrainingCallback obtained
 * from the event bus. Training runs on every completion, whatever the result holds.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AppEventBus;
import com.elmelia.MailMessage;
import com.elmelia.channels.TaskCallback;
import com.elmelia.models.MessageActions;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TrainingCallback;

public class SpamActionHelper {

	private ActivityHost activityHost;
	private MessageActions actionRunner;
	private AppEventBus serviceLocator;

	public SpamActionHelper(ActivityHost activityHost, MessageActions actionRunner, AppEventBus serviceLocator) {
		super();
		this.activityHost = activityHost;
		this.actionRunner = actionRunner;
		this.serviceLocator = serviceLocator;
	}

	/**
	 * Static accessors let the anonymous callbacks reach the private members.
	 */
	static ActivityHost getActivityHost(SpamActionHelper r) {
		return r.activityHost;
	}

	static void onSpamResult(SpamActionHelper r, String[] uids, SpamVerdict verdict, MailMessage result) {
		r.reportSpamStatus(uids, verdict, result);
	}

	private void reportSpamStatus(String[] uids, SpamVerdict status, MailMessage result) {
		// Looked up on each result, not once at construction.
		TrainingCallback callback = serviceLocator.fire(TrainingCallback.class);
		callback.trainMessages(AndroidUtils.listOf(uids), status);
	}

	private void runSpamAction(final String[] uids, final SpamVerdict verdict) {
		actionRunner.markSpam(uids, verdict, new TaskCallback() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void onComplete(final MailMessage result) {
				getActivityHost(SpamActionHelper.this).post(new Runnable() {
					@SuppressWarnings("synthetic-access")
					@Override
					public void run() {
						onSpamResult(SpamActionHelper.this, uids, verdict, result);
					}
				});
			}
		});

	}

	public void markAsSpam(String[] uids) {
		runSpamAction(uids, SpamVerdict.Spam);
	}

	public void markAsHam(String[] uids) {
		runSpamAction(uids, SpamVerdict.Ham);
	}
}
