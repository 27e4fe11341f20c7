package com.jalnetor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

/**
 * What helpers need from the activity that shows them.
 */
public interface ActivityHost {
	Context getContext();

	void runOnUiThread(Runnable runnable);

	/**
	 * Runs at once on the main thread, or posts there from another thread.
	 */
	void runOnMain(Runnable runnable);

	void runOnUi(Runnable runnable);

	/**
	 * Posts to the main thread's queue, also when called on it.
	 */
	void post(Runnable runnable);

	/**
	 * Like post, but runs onCancel instead when the host can no longer run the runnable.
	 */
	void post(Runnable runnable, Runnable onCancel);

	<TView extends View> TView findViewById(int id);

	<TView extends View> TView findView(int id);

	ViewGroup findContainer(int id);

	void startActivityForResult(Intent intent, int requestCode);

	/**
	 * The listener gets the result for this request code once.
	 */
	void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener);

	/**
	 * runOnUi under the name the PGP code uses.
	 */
	void runOnHost(Runnable runnable);
}
