package com.elmelia.activity;

import android.app.Activity;

import com.jalnetor.activity.ActivityHost;

/**
 * Helpers for what a screen shows about itself.
 */
public class ActivityHelper {

	/**
	 * Shows or hides the window's indeterminate progress while mail is being checked.
	 */
	public static void showProgress(ActivityHost host, final boolean active) {
		final Activity activity = (Activity) host.getContext();
		host.runOnUi(new Runnable() {
			@Override
			public void run() {
				activity.setProgressBarIndeterminateVisibility(active);
			}
		});
	}
}
