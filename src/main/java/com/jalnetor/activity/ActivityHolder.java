package com.jalnetor.activity;

import android.app.Activity;

/**
 * Something that may have an activity at hand (null when it has none).
 */
public interface ActivityHolder<T extends Activity> {
	T getActivity();
}
