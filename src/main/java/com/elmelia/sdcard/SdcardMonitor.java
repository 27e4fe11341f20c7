/*
 * Watches Android media broadcasts and turns them into mounted or unmounted callbacks on
 * SdcardListener subscribers. register records the current storage state, then installs a
 * receiver. Each matching broadcast is checked against the card path and the state is read again,
 * so listeners hear only real changes from the recorded value.
 */
package com.elmelia.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import app.events.IntPairEvent;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;

public class SdcardMonitor {
	/**
	 * Last state reported to listeners; volatile so a value written by the receiver is visible to
	 * other threads.
	 */
	private volatile boolean mounted;
	private IntPairEvent container;
	private BroadcastReceiver receiver;

	@Inject
	public SdcardMonitor(IntPairEvent container) {
		this.container = container;
	}

	private boolean isSdcardMounted() {
		boolean b = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		Track.it("[Sdcard] is mounted: " + b, "Sdcard");
		return b;
	}

	private String getSdcardPath() {
		return "/sdcard";
	}

	private void onBroadcast(Intent intent) {
		Track.it("[Sdcard] onReceiveBroadcast", "Sdcard");
		String action = intent.getAction();
		String mountedPath = null;
		if (intent.getData() != null) {
			mountedPath = intent.getData().getPath();
		}
		String sdcardPath = getSdcardPath();
		Track.it("[Sdcard] action: " + action, "Sdcard");
		Track.it("[Sdcard] mounted path: " + mountedPath, "Sdcard");
		Track.it("[Sdcard] sdcard path: " + sdcardPath, "Sdcard");
		if (!StringUtils.equalsIgnoreCase(mountedPath, sdcardPath))
			// если это событие монтирования или размонтирования не относится к нашей карте памяти.
			return;

		// Scanner start and finish broadcasts arrive without a state change, so the state is
		// re-read and compared with the last one, and listeners fire only when it flips.
		boolean mounted = isSdcardMounted();
		if (mounted == this.mounted)
			return;
		this.mounted = mounted;
		if (this.mounted)
			container.fire(SdcardListener.class).onMounted();
		else
			container.fire(SdcardListener.class).onUnmounted();
	}

	public void register(Context context) {
		// Seeded before the receiver exists, so the first broadcast is compared against the real
		// state rather than the default false.
		mounted = isSdcardMounted();

		Track.it("[Sdcard] register broadcast receiver", "Sdcard");

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onBroadcast(intent);
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file-scheme data URI, and a filter with actions but no scheme
		// would not match them.
		filter.addDataScheme("file");
		context.registerReceiver(receiver, filter);
	}
}
