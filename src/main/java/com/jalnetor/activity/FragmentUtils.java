package com.jalnetor.activity;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

/**
 * Fragment helpers that are safe while the fragment is detached or its activity is closing.
 */
public class FragmentUtils {
	/**
	 * The fragment's activity when it is a MyActivity, otherwise null.
	 */
	public static MyActivity getMyActivity(Fragment fragment) {
		Activity activity = fragment.getActivity();
		return activity instanceof MyActivity ? (MyActivity) activity : null;
	}

	public static boolean isActivityAlive(Fragment fragment) {
		Activity activity = fragment.getActivity();
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}

	/**
	 * True when the fragment is being removed or its activity is going away.
	 */
	public static boolean isClosing(Fragment fragment) {
		return fragment.isRemoving() || fragment.isDetached() || !isActivityAlive(fragment);
	}

	/**
	 * Null while the fragment has no view.
	 */
	public static View findViewById(Fragment fragment, int id) {
		View root = fragment.getView();
		return root == null ? null : root.findViewById(id);
	}

	public static void runOnUi(Fragment fragment, Runnable runnable) {
		runOnUi(fragment, runnable, null);
	}

	/**
	 * Runs on the UI thread if the activity is still alive when the runnable's turn comes; else
	 * onIgnore runs (when given).
	 */
	public static void runOnUi(final Fragment fragment, final Runnable runnable, final Runnable onIgnore) {
		Activity activity = fragment.getActivity();
		if (activity == null) {
			if (onIgnore != null) {
				onIgnore.run();
			}
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isActivityAlive(fragment)) {
					runnable.run();
				} else if (onIgnore != null) {
					onIgnore.run();
				}
			}
		});
	}
}
