package com.elmelia;

import android.content.Intent;
import android.util.SparseArray;

import com.jalnetor.activity.ActivityResultCallback;

public class ActivityResults {
	/**
	 * Result code returned when manual setup succeeds.
	 */
	public static final int ManualSetupSucceeded = 2;

	private final SparseArray<ActivityResultCallback> callbacks = new SparseArray<ActivityResultCallback>();

	/**
	 * Hands a result to the callback waiting for its request code; a result nobody waits for is
	 * ignored.
	 */
	public void dispatch(int requestCode, int resultCode, Intent data) {
		ActivityResultCallback callback = callbacks.get(requestCode);
		if (callback != null) {
			callbacks.remove(requestCode);
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}
}
