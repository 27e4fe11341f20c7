package com.jalnetor.activity;

import android.app.Activity;

/**
 * Called around the activity's destroy: onBefore ahead of the platform's handling, onAfter when it
 * is done.
 */
public interface ActivityDestroyListener {
	void onBefore(Activity activity);

	void onAfter(Activity activity);
}
