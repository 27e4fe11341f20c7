package com.jalnetor.filebrowser.storage.access;

import android.app.Activity;
import android.content.Intent;

import com.jalnetor.commons.callbacks.ValueCallback;

import listeners.ActionListener;
import storage.external.StorageIntentLauncher;

/**
 * Asks the user for a storage tree through the system picker and reads the picked tree from the
 * activity result.
 */
public class ActivityResultHandler {

	public void start(Activity activity) {
		new StorageIntentLauncher().startOpenTree(activity);
	}

	/** A picked tree goes to the callback; a cancelled pick gives it null. */
	public void handleResult(int requestCode, int resultCode, Intent data, final ValueCallback<String> callback) {
		new StorageIntentLauncher().parseResult(requestCode, resultCode, data, new ActionListener<String>() {
			@Override
			public void onResult(String path) {
				callback.onPath(path);
			}
		});
	}
}
