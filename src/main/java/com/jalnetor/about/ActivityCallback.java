package com.jalnetor.about;

import android.app.Activity;

/**
 * Single-method callback that takes an Activity, so it can be a lambda target.
 */
public interface ActivityCallback {
	void apply(Activity activity);
}
