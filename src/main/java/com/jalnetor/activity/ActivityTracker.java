package com.jalnetor.activity;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity a fragment was attached to, so the fragment can still reach it while
 * the platform reports none (during attach, or after a detach).
 */
public class ActivityTracker {
	private WeakReference<Activity> attached = new WeakReference<Activity>(null);

	public void attach(Activity activity) {
		attached = new WeakReference<Activity>(activity);
	}

	/**
	 * The current activity when there is one, otherwise the last one attached.
	 */
	public FragmentActivity resolve(Activity current) {
		Activity activity = current != null ? current : attached.get();
		return (FragmentActivity) activity;
	}
}
