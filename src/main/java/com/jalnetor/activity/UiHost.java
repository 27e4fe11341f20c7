package com.jalnetor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * A fragment seen as a piece of UI: it runs work on the UI thread while it is alive and starts
 * activities for a result through its activity.
 */
public interface UiHost {
	void ui(Runnable runnable);

	/**
	 * onIgnore runs instead when the UI is gone.
	 */
	void ui(Runnable runnable, Runnable onIgnore);

	View findViewById(int id);

	Context getContext();

	void startActivityForResult(Intent intent, int requestCode, ActivityResultCallback onActivityResult);
}
