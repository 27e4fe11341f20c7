package com.jalnetor.activity;

import android.app.Activity;

/**
 * Called around the activity's resume: onBefore ahead of the platform's handling, onAfter when it
 * is done.
 */
public interface BeforeAfterListener {
	void onBefore(Activity activity);

	void onAfter(Activity activity);
}
