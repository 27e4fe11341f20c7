/*
 * Wraps Android's battery-optimization exemption: checking the app's status, opening the system
 * request dialog or settings list, and forwarding whitelist-change broadcasts to the registered
 * WhitelistChangedListener.
 */
package com.elmelia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.utils.AndroidUtils;

import listeners.WhitelistChangedListener;

public class BatteryOptimizationHelper {

	/**
	 * PowerManager.isIgnoringBatteryOptimizations exists only from API 23, hence the annotation;
	 * callers on older devices must not reach this.
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	public static boolean isIgnoringBatteryOptimizations2() {
		Context context = AndroidUtils.getContext();
		String packageName = context.getPackageName();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isIgnoringBatteryOptimizations(packageName);
	}

	public static void requestIgnoreBatteryOptimizations(ActivityHost activity) // only show dialog
	{
		Context context = activity.getContext();
		Intent intent = new Intent();
		String packageName = context.getPackageName();
		intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
		intent.setData(Uri.parse("package:" + packageName));
		// Request code 49 lets the host match the returned result to this dialog; the settings
		// screen below uses 51.
		activity.startActivityForResult(intent, 49);
	}

	public static void openBatterySettings(ActivityHost activity) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
		activity.startActivityForResult(intent, 51);
	}

	public static void registerWhitelistReceiver(Context context) {
		// Each call registers a fresh receiver, so registering twice makes every broadcast notify
		// the listener twice.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				AndroidUtils.getSettingsProvider().getService(WhitelistChangedListener.class).onChanged();
			}
		}, new IntentFilter("android.os.action.POWER_SAVE_WHITELIST_CHANGED"));
	}
}
