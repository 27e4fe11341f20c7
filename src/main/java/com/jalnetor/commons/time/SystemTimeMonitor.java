/*
 * Broadcast receiver that, once registered for the system time-set and time-zone-changed actions,
 * calls onChanged on the ChangeListener dispatcher obtained through DependencyLocator for every
 * such broadcast, ignoring the intent's contents.
 */
package com.jalnetor.commons.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnetor.commons.dependency.DependencyLocator;

import app.events.IntPairEvent;
import listeners.ChangeListener;

public class SystemTimeMonitor extends BroadcastReceiver {

	public void register(Context context) {
		context.registerReceiver(this, new IntentFilter("android.intent.action.TIME_SET"));
		context.registerReceiver(this, new IntentFilter("android.intent.action.TIMEZONE_CHANGED"));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DependencyLocator.get(IntPairEvent.class).getDispatcher(ChangeListener.class).onChanged();
	}
}
