package com.jalnetor.filebrowser.dialog;

import android.app.Activity;
import android.app.DialogFragment;

/**
 * A dialog fragment of the file browser, shown over the given activity.
 */
public abstract class AbsDialogFragment extends DialogFragment {

	public void show(Activity activity) {
		show(activity.getFragmentManager(), getClass().getSimpleName());
	}
}
