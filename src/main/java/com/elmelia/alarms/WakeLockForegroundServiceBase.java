/*
 * Base for services that run in the foreground while work is under way. Each start command calls
 * startForeground with the subclass's notification id and notification, and returns START_STICKY
 * so the system recreates the service if it is killed. Binding is not offered, because onBind
 * returns null. Subclasses supply only the id and the notification, and logging tags each line
 * with the runtime subclass name.
 */
package com.elmelia.alarms;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;

public abstract class WakeLockForegroundServiceBase extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        log("onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate()");
    }

    @Override
    public void onDestroy() {
        log("onDestroy()");

        log("onDestroy() / done");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand(), startId " + startId + ": " + intent);

        // startForeground runs on every start command, so repeated starts re-post the same
        // notification under the same id.
        startForeground(getNotificationId(), createNotification());
        return START_STICKY;
    }

    abstract int getNotificationId();

    abstract Notification createNotification();

    private void log(String format, Object... arguments) {
        // Uses the runtime class, so the log shows which subclass is running.
        String _class = AndroidUtils.getSimpleClassName(WakeLockForegroundServiceBase.this);
        String what = String.format(format, arguments);
        Track.me("Sleep", "[WakeLockForegroundServiceBase][%s] %s", _class, what);
    }
}
