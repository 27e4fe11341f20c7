/*
 * Starts the app's keep-alive service at most once per controller, whether the trigger is app
 * open, app start or boot. On Android O and later it starts KeepUsAliveForegroundService with
 * startForegroundService. Earlier versions get KeepUsAliveBackgroundService through startService.
 * The started flag is read and set under the instance monitor, so repeated triggers don't start
 * the service again. The filesystem-migration start and stop hooks only log.
 */
package com.elmelia.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalnetor.ui.Lazy;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.alarms.FilesystemMigrationWakeLockForegroundService;
import com.elmelia.alarms.SynchronizationWakeLockForegroundService;
import com.elmelia.wakelocks.ReevaluatingWakeLock;
import com.elmelia.wakelocks.WakeLocks;

public class KeepAliveController {

	/**
	 * Built on first access by Lazy, pairing a prevent-sleep wake lock with the synchronization
	 * foreground service class; the migration lock below pairs one with the migration service
	 * class.
	 */
	private static Lazy<ReevaluatingWakeLock> syncWakeLock = new Lazy<ReevaluatingWakeLock>() {
		@Override
		protected ReevaluatingWakeLock create() {
			return new ReevaluatingWakeLock(
					WakeLocks.newPreventSleepLock(),
					SynchronizationWakeLockForegroundService.class);
		};
	};
	private static Lazy<ReevaluatingWakeLock> filesystemMigrationWakeLock = new Lazy<ReevaluatingWakeLock>() {
		@Override
		protected ReevaluatingWakeLock create() {
			return new ReevaluatingWakeLock(
					WakeLocks.newPreventSleepLock(),
					FilesystemMigrationWakeLockForegroundService.class);
		};
	};

	private boolean started;

	private void startKeepAliveService() {
		try {
			synchronized (this) {
				if (started) {
					return;
				}

				Context _context = AndroidUtils.getContext();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					_context.startForegroundService(new Intent(_context, KeepUsAliveForegroundService.class));
				}
				else {
					_context.startService(new Intent(_context, KeepUsAliveBackgroundService.class));
				}
				// Set only after the start call has returned, so a start that throws leaves the
				// flag clear and a later trigger tries again.
				started = true;
			}
		}
		catch (Exception e) {
			// The failure is tracked under the background service's log tag and then rethrown to
			// whichever lifecycle hook called.
			Track.it(e, KeepUsAliveBackgroundService.logTag);
			throw e;
		}
	}

	private static void log(String message, Object... args) {
		Track.me("Sleep", "[KeepAliveController] " + message, args);
	}

	public void onApplicationOpen() {
		log("[onApplicationOpen]");

		startKeepAliveService();
	}

	public void onApplicationStart() {
		log("[onApplicationStart]");

		startKeepAliveService();
	}

	public void onBootBroadcastReceive() {
		log("[onBootBroadcastReceive]");

		startKeepAliveService();
	}

	public void onFilesystemMigrationStart() {
		log("[onFilesystemMigrationStart]");
	}

	public void onFilesystemMigrationStop() {
		log("[onFilesystemMigrationStop]");
	}
}
