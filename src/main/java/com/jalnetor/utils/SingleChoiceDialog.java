/*
 * Shows a themed single-choice list dialog and reports the pick through an out-parameter: the
 * chosen item is written to results[0] before callback runs. labels must line up by index with
 * items.
 */
package com.jalnetor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ThemeUtils;

import java.util.List;

public class SingleChoiceDialog {

	public static <T> void show(Context context, String title, final List<T> items, List<CharSequence> labels, T value, final Runnable callback, final T[] results) {
		context = getDialogContext(context);

		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// indexOf returns -1 when value is absent, and the dialog then shows no item checked.
		int checked = items.indexOf(value);
		builder.setSingleChoiceItems(AndroidUtils.toTypedArray(labels, CharSequence.class), checked, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Writing the item before callback.run lets the callback read results[0].
				results[0] = items.get(which);
				callback.run();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only dismisses; results and callback are left untouched.
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private static Context getDialogContext(Context context) {
		return ThemeUtils.wrapWithDialogTheme(context);
	}
}
