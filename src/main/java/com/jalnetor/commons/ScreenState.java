package com.jalnetor.commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.jalnetor.commons.utils.AppUtils;

/**
 * Follows the screen going on and off. Created once as a singleton; it starts from the power
 * manager's state and then listens for the screen broadcasts.
 */
public class ScreenState {
	private volatile boolean off;

	public ScreenState() {
		Context context = AppUtils.getContext();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		off = pm != null && !pm.isInteractive();

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				off = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
			}
		}, filter);
	}

	public boolean isOff() {
		return off;
	}

	public boolean isOn() {
		return !off;
	}
}
