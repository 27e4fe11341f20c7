// Stand-in for com.sbstrm.appirater.Appirater (Appirater for Android, not served): b() is this build's name of appLaunched(). It counts launches and, from the 15th launch at least 3 days after the first, asks once to rate the app in the store, unless the user declined or already rated.
package com.sbstrm.appirater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class Appirater {
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 15;
	private static final String PREFS = "apprater";

	public static void b(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		if (launchCount >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, editor);
		}
		editor.apply();
	}

	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		final CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
		new AlertDialog.Builder(context)
				.setTitle("Rate " + appName)
				.setMessage("If you enjoy using " + appName + ", would you mind taking a moment to rate it?")
				.setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
						} catch (ActivityNotFoundException e) {
							// No store on this device; the prompt is still not shown again.
						}
						editor.putBoolean("dontshowagain", true).apply();
					}
				})
				.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putLong("date_firstlaunch", System.currentTimeMillis()).putLong("launch_count", 0).apply();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean("dontshowagain", true).apply();
					}
				})
				.show();
	}
}
