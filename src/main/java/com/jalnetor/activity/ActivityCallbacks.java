package com.jalnetor.activity;

import android.app.Activity;

/**
 * Called around the activity's destroy, like ActivityDestroyListener.
 */
public interface ActivityCallbacks {
	void onBefore(Activity activity);

	void onAfter(Activity activity);
}
