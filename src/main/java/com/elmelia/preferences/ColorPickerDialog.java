/*
 * Shows a single-choice dialog of palette colors with the given color preselected. When the
 * positive button is pressed, the chosen Integer, or null for the none entry, goes to the
 * listener. The listener is read only at click time, so setListener may be called before or after
 * show.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.commons.utils.ThemeUtils;
import com.elmelia.Strings;

public class ColorPickerDialog {
	private Activity activity;
	private IntegerCallback listener;
	private ChoiceDialog dialog;
	private boolean allowNone;

	public ColorPickerDialog(Activity component, boolean allowNone) {
		this.activity = component;
		this.allowNone = allowNone;
	}

	private void fireSelected(Integer color) {
		if (listener != null) {
			listener.onColorPicked(color);
		}
	}

	public void show(Integer selectedColor) {
		// The themed context is used for the adapter's inflater, while the dialog itself is given
		// the activity.
		Context context = ThemeUtils.wrapWithDialogTheme(activity);

		dialog = new ChoiceDialog(activity, selectedColor);
		dialog.populate(new ColorListAdapter(context, allowNone));
		dialog.setTitle(Strings.colorPickerTitle());
		dialog.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The dialog field is read when the click happens, so a later call to show changes
				// which dialog this reads.
				fireSelected((Integer) dialog.getSelectedItem());
			}
		});
		dialog.show();
	}

	public void setListener(IntegerCallback listener) {
		this.listener = listener;
	}
}
