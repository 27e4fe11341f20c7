/*
 * Foreground service that shows the sync notification. The base class posts it with
 * startForeground under this fixed id, which differs from the migration service's id, so the two
 * notifications stay separate.
 */
package com.elmelia.alarms;

import android.app.Notification;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.elmelia.NotificationUtils;

public class SynchronizationWakeLockForegroundService extends WakeLockForegroundServiceBase {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    Notification createNotification() {
        return NotificationUtils.createSyncNotification(this);
    }

    @Override
    int getNotificationId() {
        return -2147479551;
    }
}
