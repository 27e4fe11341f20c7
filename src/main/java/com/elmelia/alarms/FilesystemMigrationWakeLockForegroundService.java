/*
 * Foreground service that shows the migration notification. The base class posts it with
 * startForeground under this fixed id, which differs from the synchronization service's id, so the
 * two notifications don't replace each other.
 */
package com.elmelia.alarms;

import android.app.Notification;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.elmelia.NotificationUtils;

public class FilesystemMigrationWakeLockForegroundService extends WakeLockForegroundServiceBase {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    Notification createNotification() {
        return NotificationUtils.createMigrationNotification(this);
    }

    @Override
    int getNotificationId() {
        return -2147479550;
    }
}
