/*
 * Shows a dialog listing the charsets from CharsetCatalog and hands the chosen one to the
 * callback.
 */
package com.elmelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import com.jalnetor.commons.CharsetCatalog;
import com.jalnetor.commons.PairHolder;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.editor.ResultCallback;

public class FolderPicker {
	public static void show(Context context, final ResultCallback<PairHolder> callback) {
		final List charsets = CharsetCatalog.getCharsets();
		// The labels are mapped from the charsets list in the same order, so the clicked index
		// selects the matching charset below.
		String[] labels = (String[]) AndroidUtils.toTypedArray(AndroidUtils.mapAll(charsets, ContactMapper.commonsLabel), String.class);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(labels, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				dialog.dismiss();

				// The dialog is dismissed before the callback runs.
				PairHolder charset = (PairHolder) charsets.get(which);
				callback.onResult(charset);
			}
		});
		// Cancel only dismisses the dialog, so the callback is never invoked.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

}
