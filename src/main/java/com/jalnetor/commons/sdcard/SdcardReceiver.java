package com.jalnetor.commons.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.jalnetor.commons.diagnostic.Track;

import app.events.IntPairEvent;

/**
 * Receives the media broadcasts and tells SdCardListener subscribers on the app-wide bus.
 */
public class SdcardReceiver extends BroadcastReceiver {
	private final IntPairEvent bus;

	@Inject
	public SdcardReceiver(IntPairEvent bus) {
		this.bus = bus;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Track.it("[Sdcard] storage changed: " + intent.getAction(), "Sdcard");
		bus.fire(SdCardListener.class).onChanged();
	}
}
