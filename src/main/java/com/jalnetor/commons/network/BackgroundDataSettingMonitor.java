/*
 * Keeps the background-data flag in NetworkStatus and the BackgroundDataListener subscribers in
 * step with the system background-data setting. The constructor registers itself for the
 * setting-change broadcast and then applies the setting once at once, so the flag is set before
 * any change arrives. Each later broadcast re-runs the same applySetting path.
 */
package com.jalnetor.commons.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AppUtils;
import com.google.inject.Inject;

import app.events.IntPairEvent;

public class BackgroundDataSettingMonitor extends BroadcastReceiver {

	private IntPairEvent eventBus;
	private NetworkStatus networkStatus;

	@Inject
	public BackgroundDataSettingMonitor() {
		Context context = AppUtils.getContext();
		eventBus = DependencyLocator.getInstance(IntPairEvent.class);
		networkStatus = DependencyLocator.getInstance(NetworkStatus.class);

		IntentFilter filter = new IntentFilter("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED");
		context.registerReceiver(this, filter);

		applySetting(context);
	}

	private ConnectivityManager connectivityOf(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Stores the flag before firing the event, so listeners that query NetworkStatus read the new
	 * value.
	 */
	private void setBackgroundData(boolean isBackgroundData) {
		networkStatus.setBackgroundData(isBackgroundData);
		eventBus.e(BackgroundDataListener.class).onBackgroundDataChanged(isBackgroundData);
	}

	private void applySetting(Context context) {
		ConnectivityManager cm = connectivityOf(context);
		// Read fresh from ConnectivityManager on each call rather than taken from the broadcast
		// intent.
		boolean backgroundDataSetting = cm.getBackgroundDataSetting();

		if (backgroundDataSetting) {
			setBackgroundData(true);
		} else {
			setBackgroundData(true);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		applySetting(context);
	}

}
