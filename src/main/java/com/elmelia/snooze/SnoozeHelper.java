/*
 * Lets the user pick a snooze time for a set of messages, queues a snooze task for their account,
 * and can wake the snooze scheduler. sendSnoozed works out the message targets first and then
 * opens the send-later dialog. The date is built and TaskFactory2.snoozeMessages is sent through
 * the account channel only inside the dialog's callback.
 */
package com.elmelia.snooze;

import android.content.Context;

import com.jalnetor.commons.dependency.DependencyRegistry;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.messagecompose.SendLaterDialog;
import com.elmelia.activity.messagecompose.SendLaterTime;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import java.util.Date;

public class SnoozeHelper {

	private static void showDialog(Context context,
			SendLaterDialog.TimeChosenListener listener) {
		SendLaterDialog dialog = new SendLaterDialog();
		dialog.show(context, listener, null, null);
	}

	public static void sendSnoozed(final Context context, final String account,
			final String folder, String[] messages) throws Exception {
		// In conversation mode the message ids are turned into folder keys for the given account
		// and folder; otherwise the ids are passed on unchanged.
		final String[] targets;
		if (Preferences.getCurrent().isConversationMode)
			targets = AndroidUtils.toTypedArray(
                            AppUtils.buildFolderKeys(account, folder, messages, false), String.class);
		else
			targets = messages;

		showDialog(context, new SendLaterDialog.TimeChosenListener() {
			@Override
			public void onTimeChosen(SendLaterTime.Delay delay, Date nullOrDate) {
				// A preset delay takes priority over an explicit date; a dialog result with
				// neither raises UnexpectedException.
				Date date;
				if (delay != null)
					date = delay.computeDate();
				else if (nullOrDate != null)
					date = nullOrDate;
				else
					throw new UnexpectedException();

				try {
					AppUtils.sendViaChannel(account, TaskFactory2.snoozeMessages(folder, targets, date));
				} catch (Exception x) {
					throw new RuntimeException(x);
				}
			}
		});
	}

	public static void start() {

		// Resolves the shared scheduler from the registry and wakes its loop so it rechecks
		// snoozed messages at once.
		DependencyRegistry.getInstance3(SnoozeScheduler.class)
		.wakeUp();
	}
}
