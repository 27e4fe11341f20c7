/*
 * Handles taps on new-mail notification actions. onReceive cuts the action at its first '/',
 * dispatches to the clear, delete, reply, archive, flag or mark-as-read handler, and throws
 * UnexpectedException for anything else. The message handlers read the account email, folder path
 * and uid from intent extras, start the matching MessageActions operation on that one uid, and
 * then dismiss the notification. Each completion listener rethrows a task failure as a
 * RuntimeException; delete and archive also publish the uid to OnMessagesRemoved on success.
 */
package com.elmelia.newmail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Utils;
import com.elmelia.DeleteOption;
import com.elmelia.Strings;
import com.elmelia.TaskResult;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.messageslist.events.OnMessagesRemoved;
import com.elmelia.common.Log;
import com.elmelia.models.MessageActions;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.tasks.TaskCompleteListener;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		log("NotificationBroadcastReceiver.onReceive(action = %s)", action);

		// Dispatch ignores everything after the first '/', so "com.elmelia.notification.flag/42"
		// is routed as flag.
		int indexOfSlash = Utils.indexOf(action, '/');
		if (indexOfSlash != -1) {
			// keep only the part before the first '/'
			int from = 0;
			int to = indexOfSlash;
			action = action.substring(from, to);
		}

		if (Utils.areEqual((Object) "com.elmelia.notification.clear", action)) {
			clearNotification(intent);
		} else if (Utils.areEqual((Object) "com.elmelia.notification.delete2", action)) {
			deleteNotification(intent);
		} else if (Utils.areEqual((Object) "com.elmelia.notification.replyAction", action)) {
			onReplyAction(context, intent);
		} else if (Utils.areEqual((Object) "com.elmelia.notification.archive", action)) {
			archiveNotification(intent);
		} else if (Utils.areEqual((Object) "com.elmelia.notification.flag", action)) {
			flagNotification(intent);
		} else if (Utils.areEqual((Object) "com.elmelia.notification.markAsRead", action)) {
			markAsReadNotification(intent);
		} else {
			// An unrecognised action is thrown rather than silently ignored.
			throw new UnexpectedException(action);
		}
	}

	private void onReplyAction(Context context, Intent intent) {
		log("NotificationBroadcastReceiver.onReplyAction()");

		Log.setVoiceReplyPending(false);
		// The voice text from RemoteInput is copied into the extras, so NotificationReplyActivity
		// gets it along with the notification's own extras; it is null when the intent carries no
		// RemoteInput results.
		intent.putExtra("VoiceReply", getVoiceReply(intent));
		Utils.startActivity(NotificationReplyActivity.class, intent.getExtras());
	}

	private void clearNotification(Intent intent) {
		Utils.resolve(NotificationClearer.class).clear(intent);
	}

	private void deleteNotification(Intent intent) {
		String email = intent.getStringExtra("Email");
		String folderPath = intent.getStringExtra("Path");
		String uid = intent.getStringExtra("Uid");
		// -1 marks an absent extra; an explicit option in the intent takes precedence over the
		// user's RemoteInput choice.
		int deleteOptionsValue = intent.getIntExtra("DeleteOptions", -1);
		DeleteOption deleteOptions = deleteOptionsValue == -1 ? null : DeleteOption.fromValue(deleteOptionsValue);
		if (deleteOptions == null) {
			String choice = getReplyChoice(intent);
			// A missing choice (null) or any text matching none of the three choices ends in the
			// final else, BasedOnPreferences.
			if (Utils.areEqual((Object) choice, DeleteChoice.deviceOnly()))
				deleteOptions = DeleteOption.DeviceOnly;
			else if (Utils.areEqual((Object) choice, DeleteChoice.deviceAndServer()))
				deleteOptions = DeleteOption.DeviceAndServer;
			else if (Utils.areEqual((Object) choice, DeleteChoice.basedOnPreferences()))
				deleteOptions = DeleteOption.BasedOnPreferences;
			else
				deleteOptions = DeleteOption.BasedOnPreferences;
		}

		log("Will remove { email = %s, path = %s, uid = %s, deleteOption = %s}", email, folderPath, uid, deleteOptions);
		deleteMessage(email, folderPath, uid, deleteOptions);
		// Dismissal comes after deleteMessage returns, so an exception thrown before then leaves
		// the notification shown.
		Notifications.getInstance().dismiss(intent);
	}

	private void archiveNotification(Intent intent) {
		String email = intent.getStringExtra("Email");
		String folderPath = intent.getStringExtra("Path");
		String uid = intent.getStringExtra("Uid");

		log("Will archive { email = %s, path = %s, uid = %s}", email, folderPath, uid);
		archiveMessage(email, folderPath, uid);
		Notifications.getInstance().dismiss(intent);
	}

	private void flagNotification(Intent intent) {
		String email = intent.getStringExtra("Email");
		String folderPath = intent.getStringExtra("Path");
		String uid = intent.getStringExtra("Uid");

		log("Will flag { email = %s, path = %s, uid = %s}", email, folderPath, uid);
		flagMessage(email, folderPath, uid);
		Notifications.getInstance().dismiss(intent);
	}

	private void markAsReadNotification(Intent intent) {
		String email = intent.getStringExtra("Email");
		String folderPath = intent.getStringExtra("Path");
		String uid = intent.getStringExtra("Uid");

		log("Will flag { email = %s, path = %s, uid = %s}", email, folderPath, uid);
		markMessageAsRead(email, folderPath, uid);
		Notifications.getInstance().dismiss(intent);
	}

	private String getReplyChoice(Intent intent) {
		// RemoteInput.getResultsFromIntent returns null when the intent carries no remote input
		// results.
		Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
		if (remoteInput == null)
			return null;
		// Converted to String so it can be compared with the DeleteChoice values.
		return Utils.asString((Object) remoteInput.getCharSequence("Choice"));
	}

	private CharSequence getVoiceReply(Intent intent) {
		Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
		if (remoteInput == null)
			return null;
		return remoteInput.getCharSequence("VoiceReply");
	}

	private void deleteMessage(String email, String folderPath, String uid, DeleteOption deleteOptions) {
		Log.logUid(uid);

		// Final so the listener can capture it and report the same uid as removed.
		final String[] uids = Utils.arrayOf(uid);
		MessageActions actions = new MessageActions(email, folderPath, null, false, false);
		actions.delete(uids, deleteOptions, new TaskCompleteListener() {
			@Override
			public void onTaskComplete(TaskResult task) {
				// onTaskComplete cannot throw checked exceptions, so non-runtime failures are
				// wrapped.
				if (task.exception != null) {
					if (task.exception instanceof RuntimeException) {
						throw (RuntimeException) task.exception;
					} else {
						throw new RuntimeException(task.exception);
					}
				}

				// Reached only when the task reported no exception; message lists then learn the
				// uid is gone.
				Utils.resolve(OnMessagesRemoved.class).onRemoved(Utils.asList(uids));
			}
		});
	}

	private void archiveMessage(String email, String folderPath, String uid) {
		Log.logUid(uid);

		final String[] uids = Utils.arrayOf(uid);
		MessageActions actions = new MessageActions(email, folderPath, null, false, false);
		AccountPreferences p = AccountPreferences.load(email);
		String archiveFolder = p.archiveFolder;

		// An empty archive folder only shows a message; nothing is archived.
		if (Utils.isNullOrEmpty(archiveFolder)) {
			Log.showMessage(Strings.get("Please, configure Archive folder"));
			// Returning here still lets archiveNotification dismiss the notification, even though
			// nothing was archived.
			return;
		}

		actions.archive(uids, email, archiveFolder, false, false, new TaskCompleteListener() {
			@Override
			public void onTaskComplete(TaskResult task) {
				if (task.exception != null) {
					if (task.exception instanceof RuntimeException) {
						throw (RuntimeException) task.exception;
					} else {
						throw new RuntimeException(task.exception);
					}
				}

				Utils.resolve(OnMessagesRemoved.class).onRemoved(Utils.asList(uids));
			}
		});
	}

	private void flagMessage(String email, String folderPath, String uid) {
		Log.logUid(uid);

		final String[] uids = Utils.arrayOf(uid);
		MessageActions actions = new MessageActions(email, folderPath, null, false, false);
		// Unlike delete and archive, the flag and mark-as-read listeners only report failures;
		// nothing is published to OnMessagesRemoved.
		actions.flag(uids, true, new TaskCompleteListener() {

			@Override
			public void onTaskComplete(TaskResult task) {
				if (task.exception != null) {
					if (task.exception instanceof RuntimeException) {
						throw (RuntimeException) task.exception;
					} else {
						throw new RuntimeException(task.exception);
					}
				}
			}
		});
	}

	private void markMessageAsRead(String email, String folderPath, String uid) {
		Log.logUid(uid);

		final String[] uids = Utils.arrayOf(uid);
		MessageActions actions = new MessageActions(email, folderPath, null, false, false);
		actions.markAsRead(uids, true, new TaskCompleteListener() {
			@Override
			public void onTaskComplete(TaskResult task) {
				if (task.exception != null) {
					if (task.exception instanceof RuntimeException) {
						throw (RuntimeException) task.exception;
					} else {
						throw new RuntimeException(task.exception);
					}
				}
			}
		});
	}

	private static void log(String format, Object... args) {
		// When the Notifications track is disabled the call returns before any formatting work.
		if (Track.isDisabled("Notifications"))
			return;

		Track.me("Notifications", "[Broadcast] " + format, args);
	}
}
