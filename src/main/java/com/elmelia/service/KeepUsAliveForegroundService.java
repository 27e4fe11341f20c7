package com.elmelia.service;

import android.content.Intent;
import android.os.Build;

import com.elmelia.NotificationUtils;

/**
 * The keep-alive service from Android 8.0 on, where a service started from the background must
 * enter the foreground with a notification.
 */
public class KeepUsAliveForegroundService extends KeepUsAliveService {
	private static final int NOTIFICATION_ID = -2147479548;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(NOTIFICATION_ID, NotificationUtils.createStartingNotification(this));
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
