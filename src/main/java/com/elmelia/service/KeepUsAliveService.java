package com.elmelia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalnetor.commons.diagnostic.Track;

/**
 * Does no work of its own: a started, sticky service keeps the process, and with it the mail
 * checks and push connections, alive. Clients may bind to it through KeepUsAlive.
 */
public class KeepUsAliveService extends Service {
	public static final String logTag = "KeepUsAlive";

	private final KeepUsAlive.Stub binder = new KeepUsAlive.Stub() {
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Track.me("Sleep", "[%s] onStartCommand, startId = %s", getClass().getSimpleName(), startId);
		// START_STICKY lets the system recreate the service after it is killed.
		return START_STICKY;
	}
}
