package com.jalnetor.filebrowser.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A dialog fragment of the file browser, shown over the given activity.
 */
public abstract class BaseFileBrowserDialog extends DialogFragment {

	public void show(FragmentActivity activity) {
		show(activity.getSupportFragmentManager(), getClass().getSimpleName());
	}
}
