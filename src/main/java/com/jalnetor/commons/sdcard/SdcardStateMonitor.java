package com.jalnetor.commons.sdcard;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.inject.Inject;

/**
 * Registers SdcardReceiver for the media broadcasts once the app has started.
 */
public class SdcardStateMonitor {
	private final Context context;
	private final SdcardReceiver receiver;

	@Inject
	public SdcardStateMonitor(Context context, SdcardReceiver receiver) {
		this.context = context;
		this.receiver = receiver;
	}

	public void start() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// The media intents carry a file: uri; without the scheme the filter would match none.
		filter.addDataScheme("file");
		context.registerReceiver(receiver, filter);
	}
}
