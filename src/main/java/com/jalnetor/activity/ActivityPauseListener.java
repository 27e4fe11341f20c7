package com.jalnetor.activity;

import android.app.Activity;

/**
 * Called around the activity's pause: onBefore ahead of the platform's handling, onAfter when it
 * is done.
 */
public interface ActivityPauseListener {
	void onBefore(Activity activity);

	void onAfter(Activity activity);
}
