/*
 * Builds demo notifications behind buttons. createNotificationButton returns a Button whose click
 * posts a notification titled with the button's text. Each name in actions becomes a normal
 * action. Each name in wearableActions becomes a wearable action, optionally with a canned-choice
 * remote input. Every action's PendingIntent broadcasts to NotificationBroadcastReceiver with the
 * action name as the intent action. On API 26 and above, createChannel registers a fixed channel
 * before each post, and every post reuses notification id 1.
 */
package com.elmelia.testing.experiments;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.library.R;
import com.elmelia.newmail.receiver.NotificationBroadcastReceiver;

import java.util.List;

import app.reflect.ViewBuilder;

public class TestNotifications {

    // ==========================================================================
    // build notification demos
    // ==========================================================================

    private static void addActions(NotificationCompat.Builder builder, List<String> actions) {
        // Each name adds its own action to the notification; an empty list adds none.
        for (String action : actions) {
            builder.addAction(createAction(action).build());
        }
    }

    private static void showNotification(String text, List<String> actions, List<String> wearableActions, boolean voiceReply) {
        Context context = AndroidUtils.getContext();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Below API 26 this is null, since notification channels don't exist there.
        String channelId = createChannel(manager);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.notification_envelope).setContentTitle(text);

        addActions(builder, actions);
        addWearableActions(builder, wearableActions, voiceReply);

        Notification n = builder.build();
        // Clears only the DEFAULT_SOUND bit from the built notification's defaults and keeps any
        // other default bits.
        n.defaults &= ~Notification.DEFAULT_SOUND;
        // Fixed id 1, so each new demo replaces the one already shown instead of stacking.
        manager.notify(1, n);
    }

    private static void addWearableActions(NotificationCompat.Builder builder, List<String> actions, boolean voiceReply) {
        // When wearable actions are set, wearables show these instead of the notification's normal
        // actions.
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        for (String action : actions) {
            NotificationCompat.Action.Builder actionBuilder = createAction(action);
            // With voiceReply, every wearable action gets a RemoteInput under result key
            // VoiceReply that offers four fixed choices.
            if (voiceReply) {
                CharSequence[] choices = new CharSequence[] { "OK", "Yes", "No", "Thanks" };
                actionBuilder.addRemoteInput(new RemoteInput.Builder("VoiceReply").setChoices(choices).build());
            }
            wearableExtender.addAction(actionBuilder.build());
        }

        // The extender is attached even when the list is empty and it holds no actions.
        builder.extend(wearableExtender);
    }

    private static NotificationCompat.Action.Builder createAction(String action) {
        Context context = AndroidUtils.getContext();
        Intent replyIntent = new Intent(context, NotificationBroadcastReceiver.class);
        replyIntent.setAction(action);
        // Request code is always 0, but the intent action differs per action name, so each name
        // gets its own PendingIntent; FLAG_UPDATE_CURRENT reuses one with the same name.
        // Mutable on API 31 and above so the remote input reply can be filled in.
        int mutability = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context, 0, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT | mutability);
        // The action name is both the visible title and the intent action, so one string labels
        // the action and identifies it when the broadcast arrives.
        return new NotificationCompat.Action.Builder(com.jalnetor.commonslibrary.R.drawable.ic_action_share, action, replyPendingIntent);
    }

    // ==========================================================================
    // UI to demos
    // ==========================================================================

    public static View createNotificationButton(Context context, String text, List<String> actions, List<String> wearableActions, boolean voiceReply) {
        // The click listener captures the arguments, so every click posts a notification built
        // from the same text and lists.
        return ViewBuilder //
        .wrap(new Button(context)) //
                .setTextValue(text) //
                .setOnClickListener(v -> showNotificationFromButton(text, actions, wearableActions, voiceReply, v)) //
                .getView();
    }

    public static String createChannel(NotificationManager manager) {
        // Creating a channel whose id already exists does not add a second one, so calling this on
        // every show keeps a single test channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("test-channel-id-1", "Test channel", importance);
            channel.setDescription("Test channel description");
            manager.createNotificationChannel(channel);
            return channel.getId();
        }

        return null;
    }

    private static void showNotificationFromButton(String text, List<String> actions, List<String> wearableActions, boolean voiceReply, View v) {
        showNotification(text, actions, wearableActions, voiceReply);
    }
}
