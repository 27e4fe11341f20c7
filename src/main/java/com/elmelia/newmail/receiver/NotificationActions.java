/*
 * Carries out the actions offered on mail notifications. dispatch normalizes the intent action and
 * routes it to a handler. The archive, delete, flag and mark-as-read handlers read the Email, Path
 * and Uid extras and start the matching MessageActions call for that single uid. They then report
 * the intent to NotificationService without waiting for the mail action to finish. Clear is passed
 * to an IntentCallback dependency, and reply opens NotificationReplyActivity with the intent's
 * extras.
 */
package com.elmelia.newmail.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.MailMessage;
import com.elmelia.Strings;
import com.elmelia.SyncTarget;
import com.elmelia.UnexpectedException;
import com.elmelia.channels.TaskCallback;
import com.elmelia.models.MessageActions;
import com.elmelia.newmail.IntentCallback;
import com.elmelia.newmail.NotificationReplyActivity;
import com.elmelia.newmail.NotificationText;
import com.elmelia.newmail.notifications.NotificationService;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.StringListCallback;

public class NotificationActions {

    /**
     * Moves one message to the account's archive folder and, on success, hands the one-uid list to
     * the StringListCallback dependency.
     */
    private static void archiveMessage(final String email, final String path, final String uid) {
        AppUtils.refreshPocSession(uid);

        final String[] uids = AndroidUtils.arrayOf(uid);

        MessageActions a = new MessageActions(email, path, null, false, false);

        AccountPreferences ap = AccountPreferences.forEmail(email);
        String dstFolder = ap.archiveFolder;
        // With no archive folder configured, only a debug line is logged and nothing is moved.
        if (AndroidUtils.isEmptyString(dstFolder)) {
            AppUtils.logDebug(Strings.keepString("Please, configure Archive folder"));
            return;
        }
        a.move(uids, email, dstFolder, false, false, new TaskCallback() {
            @Override
            public void onComplete(MailMessage task) {
                // A RuntimeException error is rethrown unchanged; any other error is wrapped in a
                // RuntimeException.
                if (task.error != null) {
                    if (task.error instanceof RuntimeException) {
                        throw (RuntimeException) task.error;
                    }

                    throw new RuntimeException(task.error);
                }

                // Reached only when the task has no error, so the list callback sees only uids the
                // move handled.
                List<String> processedUids = AndroidUtils.listOf(uids);
                StringListCallback callback = AndroidUtils.getDependency(StringListCallback.class);
                callback.onListReady(processedUids);
            }
        });
    }

    /**
     * Deletes one message using the given sync target, and on success reports the uid list the
     * same way archiveMessage does.
     */
    private static void deleteMessage(final String email, final String path, final String uid, final SyncTarget syncTarget) {
        AppUtils.refreshPocSession(uid);

        final String[] uids = AndroidUtils.arrayOf(uid);

        MessageActions a = new MessageActions(email, path, null, false, false);
        a.run4(uids, syncTarget, new TaskCallback() {
            @Override
            public void onComplete(MailMessage task) {
                if (task.error != null) {
                    if (task.error instanceof RuntimeException) {
                        throw (RuntimeException) task.error;
                    }

                    throw new RuntimeException(task.error);
                }

                List<String> processedUids = AndroidUtils.listOf(uids);
                StringListCallback callback = AndroidUtils.getDependency(StringListCallback.class);
                callback.onListReady(processedUids);
            }
        });
    }

    /**
     * Sets the flagged state to true; unlike archive and delete, it notifies no list callback on
     * success.
     */
    private static void flagMessage(final String email, final String path, final String uid) {
        AppUtils.refreshPocSession(uid);

        final String[] uids = AndroidUtils.arrayOf(uid);
        MessageActions a = new MessageActions(email, path, null, false, false);
        a.setFlagged(uids, true, new TaskCallback() {
            @Override
            public void onComplete(MailMessage task) {
                if (task.error != null) {
                    if (task.error instanceof RuntimeException) {
                        throw (RuntimeException) task.error;
                    }

                    throw new RuntimeException(task.error);
                }
            }
        });
    }

    /**
     * Returns the Choice text from remote-input results, or null when the intent carries no such
     * results or no choice.
     */
    private static String getReplyChoice(Intent intent) {
        //Receiving Input from a Notification
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput == null) {
            return null;
        }
        CharSequence choice = remoteInput.getCharSequence("Choice");
        return AndroidUtils.toStringOrNull(choice);
    }

    /**
     * Returns the VoiceReply input, or null when the intent carries no remote-input results.
     */
    private static CharSequence getVoiceReply(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput == null) {
            return null;
        }
        return remoteInput.getCharSequence("VoiceReply");
    }

    /**
     * Applies the same error rule as the anonymous callbacks: runtime errors propagate unchanged,
     * and others are wrapped.
     */
    private static void throwIfError(MailMessage task) {
        if (task.error != null) {
            if (task.error instanceof RuntimeException) {
                throw (RuntimeException) task.error;
            }

            throw new RuntimeException(task.error);
        }
    }

    private static void markMessageRead(final String email, final String path, final String uid) {
        AppUtils.refreshPocSession(uid);

        final String[] uids = AndroidUtils.arrayOf(uid);

        MessageActions a = new MessageActions(email, path, null, false, false);
        // Marks the message as seen; the callback only reacts to errors.
        a.setSeen(uids, true, task -> throwIfError(task));
    }

    private static void handleArchive(Intent intent) {
        String email = intent.getStringExtra("Email");
        String path = intent.getStringExtra("Path");
        String uid = intent.getStringExtra("Uid");
        log("Will archive { email = %s, path = %s, uid = %s}", email, path, uid);
        archiveMessage(email, path, uid);

        // Runs right after the mail action is started, not after it completes.
        NotificationService.getInstance().onNotificationAction(intent);
    }

    /**
     * Clearing is delegated entirely to whichever IntentCallback is registered.
     */
    private static void handleClear(Intent intent) {
        AndroidUtils.getDependency(IntentCallback.class).accept(intent);
    }

    private static void handleDelete(Intent intent) {
        String email = intent.getStringExtra("Email");
        String path = intent.getStringExtra("Path");
        String uid = intent.getStringExtra("Uid");

        // -1 is the default when the DeleteOptions extra is absent, meaning no preset target.
        int o = intent.getIntExtra("DeleteOptions", -1);
        SyncTarget syncTarget = o == -1 ? null : SyncTarget.fromValue(o);
        // When there is no preset, or fromValue gives null, the chosen reply text is compared with
        // the displayed labels. For example, a choice equal to NotificationText.deviceOnly() gives
        // DeviceOnly, while no choice or unknown text falls back to BasedOnPreferences.
        if (syncTarget == null) {
            String choiceAsString = getReplyChoice(intent);
            if (AndroidUtils.equal(choiceAsString, NotificationText.deviceOnly())) {
                syncTarget = SyncTarget.DeviceOnly;
            } else if (AndroidUtils.equal(choiceAsString, NotificationText.deviceAndServer())) {
                syncTarget = SyncTarget.DeviceAndServer;
            } else if (AndroidUtils.equal(choiceAsString, NotificationText.basedOnPreferences())) {
                syncTarget = SyncTarget.BasedOnPreferences;
            } else {
                syncTarget = SyncTarget.BasedOnPreferences;
            }
        }
        log("Will remove { email = %s, path = %s, uid = %s, deleteOption = %s}", email, path, uid, syncTarget);
        deleteMessage(email, path, uid, syncTarget);

        NotificationService.getInstance().onNotificationAction(intent);
    }

    private static void handleFlag(Intent intent) {
        String email = intent.getStringExtra("Email");
        String path = intent.getStringExtra("Path");
        String uid = intent.getStringExtra("Uid");
        log("Will flag { email = %s, path = %s, uid = %s}", email, path, uid);
        flagMessage(email, path, uid);

        NotificationService.getInstance().onNotificationAction(intent);
    }

    private static void handleMarkAsRead(Intent intent) {
        String email = intent.getStringExtra("Email");
        String path = intent.getStringExtra("Path");
        String uid = intent.getStringExtra("Uid");
        log("Will flag { email = %s, path = %s, uid = %s}", email, path, uid);
        markMessageRead(email, path, uid);

        NotificationService.getInstance().onNotificationAction(intent);
    }

    /**
     * Shared entry point for NotificationBroadcastReceiver and NotificationActivityReceiver.
     */
    public static void dispatch(Context context, Intent intent) {
        String action = intent.getAction();
        log("NotificationBroadcastReceiver.onReceive(action = %s)", action);

        // Strip anything after '/' from the action before matching it.
        int cpt = AndroidUtils.indexOfChar(action, '/');
        // For example, com.elmelia.notification.flag/42 becomes com.elmelia.notification.flag
        // before matching.
        if (cpt != -1) {
            action = action.substring(0, cpt);
        }

        if (AndroidUtils.equal("com.elmelia.notification.clear", action)) {
            handleClear(intent);
        } else if (AndroidUtils.equal("com.elmelia.notification.delete2", action)) {
            handleDelete(intent);
        } else if (AndroidUtils.equal("com.elmelia.notification.replyAction", action)) {
            handleReply(context, intent);
        } else if (AndroidUtils.equal("com.elmelia.notification.archive", action)) {
            handleArchive(intent);
        } else if (AndroidUtils.equal("com.elmelia.notification.flag", action)) {
            handleFlag(intent);
        } else if (AndroidUtils.equal("com.elmelia.notification.markAsRead", action)) {
            handleMarkAsRead(intent);
        } else {
            // Any action left unmatched after stripping throws UnexpectedException.
            throw new UnexpectedException(action);
        }
    }

    private static void handleReply(Context context, Intent intent) {
        log("NotificationBroadcastReceiver.onReplyAction()");
        // Turns off user interaction tracking before the reply screen is opened.
        AppUtils.setUserInteractionsTracking(false);
        CharSequence replyMessage = getVoiceReply(intent);
        // Copies the voice input, possibly null, into the intent's own extras so the reply
        // activity receives it along with the other extras.
        intent.putExtra("VoiceReply", replyMessage);
        Bundle extras = intent.getExtras();
        AndroidUtils.startActivityFromApp(NotificationReplyActivity.class, extras);
    }

    /**
     * Logs only when Notifications tracing is enabled, with each line prefixed by the receiver
     * tag.
     */
    private static void log(String format, Object... args) {
        if (Track.isDisabled("Notifications")) {
            return;
        }
        Track.me("Notifications", "[NotificationReceiver] " + format, args);
    }

}
