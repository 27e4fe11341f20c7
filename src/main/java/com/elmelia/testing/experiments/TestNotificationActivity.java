/*
 * Cancels one notification by launching this activity. createCancelIntent wraps an intent that
 * carries the notification id. onCreate reads that id, cancels the matching notification and
 * finishes at once without setting any layout.
 */
package com.elmelia.testing.experiments;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TestNotificationActivity extends Activity {
    public static final String NOTIFICATION_ID_EXTRA = "NOTIFICATION_ID";

    public static PendingIntent createCancelIntent(int id, Context context) {
        Intent intent = new Intent(context, TestNotificationActivity.class);
        // These flags start the activity as the root of a new, cleared task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(NOTIFICATION_ID_EXTRA, id);
        // Request code 0 with the same target means each call cancels the PendingIntent made by
        // the previous call, since extras don't count in matching.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A missing extra reads as -1, which is passed to cancel unchanged.
        manager.cancel(getIntent().getIntExtra(NOTIFICATION_ID_EXTRA, -1));

        finish();
    }
}
