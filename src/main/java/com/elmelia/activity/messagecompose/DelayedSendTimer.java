/*
 * Schedules delayed sending of drafts. Each scheduled timer task checks whether the send time has
 * been reached, allowing five seconds of slack. If it has, the task moves the draft with that id
 * from the local drafts folder to the outbox and, only when the move succeeds, notifies the models
 * so that sending is woken. scheduleOnStart queues a background task that does this scheduling for
 * every draft in the model.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.Scheduler;
import com.elmelia.background.Task;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.utils.AppUtils;

import java.util.Date;
import java.util.TimerTask;

public class DelayedSendTimer {
	static void rescheduleAll() {
		scheduleAllDrafts();
	}

	private static void scheduleAllDrafts() {
		for (MessageDraft draft : AppUtils.getModel().getDrafts()) {
			// The draft id is turned into the string name used by moveByName.
			scheduleSend("" + draft.id, draft.sendTime);
		}
	}

	public static void scheduleOnStart() {
		AppUtils.schedule(new Task() {
			@Override
			public void execute() {
				rescheduleAll();
			}
		});
	}

	public static void scheduleSend(final String id, final Date whenToSend) {
		Scheduler.schedule(new TimerTask() {
			@Override
			public void run() {
				// Shifting "now" five seconds ahead lets a timer that fires slightly early still
				// send: a task due at 12:00:00 that fires at 11:59:57 compares 12:00:02 against
				// the send time.
				Date now = DateUtils.certainSecondsLater(5);
				Track.me("Delay", "On timer (now = %s, whenToSend = %s)", now, whenToSend);
				if(!DateUtils.gt(now, whenToSend)) {
					return;
				}
				MessageFolder drafts = LocalFolders.getDraftsFolder();
				MessageFolder outbox = LocalFolders.getOutboxFolder();
				Track.me("Delay", "move(%s, drafts -> outbox)", id);
				// The models are notified only when a message was actually moved.
				if(AppUtils.moveByName(drafts, outbox, id)) {
					// wake up SMTP.
					Track.me("Delay", "wakeup SMTP");
					AppUtils.notifyModelsChanged();
				}
			}
		}, whenToSend);
	}
}
