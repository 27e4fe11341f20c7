/*
 * Cancels a notification by broadcast. createCancelIntent wraps an intent to this receiver that
 * carries the notification id, and onReceive reads that id back and cancels the matching
 * notification.
 */
package com.elmelia.testing.experiments;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TestNotificationBroadcastReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_ID_EXTRA = "NOTIFICATION_ID";

    public static PendingIntent createCancelIntent(int id, Context context) {
        Intent intent = new Intent(context, TestNotificationBroadcastReceiver.class);
        intent.putExtra(NOTIFICATION_ID_EXTRA, id);
        // FLAG_CANCEL_CURRENT with fixed request code 0 replaces the PendingIntent from any
        // earlier call, because extras are ignored when intents are matched.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing extra reads as -1, which goes to cancel unchanged.
        manager.cancel(intent.getIntExtra(NOTIFICATION_ID_EXTRA, -1));
    }
}
