/*
 * Asks for a file name in an alert dialog showing a fixed extension beside the input field. The
 * constructor builds and shows the dialog at once, and a text watcher re-checks the name on each
 * edit, so OK is enabled only while the trimmed name is non-empty. Subclasses receive the trimmed
 * name in onConfirmed, or get onCancelled when the dialog is cancelled.
 */
package com.jalnetor.commons.filedialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.Utils;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;

public abstract class FileNameDialog {

	private AlertDialog dialog;
	private FileNameViews views = new FileNameViews();
	private OnProgressListener progressListener;

	public FileNameDialog(Context context, String extension) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.file_name);

		View view = View.inflate(context, R.layout.ask_file_name, null);
		builder.setView(view);

		views.extensionLabel = Utils.findView(view, R.id.ext);
		// Shown only as a label; getFileName returns the typed name without it.
		views.extensionLabel.setText(extension);

		views.nameField = Utils.findView(view, R.id.edit);
		views.nameField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onInputChanged(FileNameDialog.this);
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling fires the cancel listener below, so this button ends in onCancelled.
				dialog.cancel();
			}
		});

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onConfirmed(getFileName());
			}
		});

		dialog = builder.create();

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onCancelled();
			}
		});

		// Shown before updateOkButton because an AlertDialog creates its buttons when shown, and
		// getButton returns null before that.
		dialog.show();

		// getFileName runs here during construction, so an override runs before the subclass's own
		// fields are set.
		updateOkButton();
	}

	static void onInputChanged(FileNameDialog d) {
		d.updateOkButton();
	}

	private void updateOkButton() {
		Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		String fileName = getFileName();
		// Trimming means a name of only spaces keeps OK disabled, while "  a  " enables it and
		// confirms as "a".
		if (Utils.isNullOrEmpty(fileName))
			okButton.setEnabled(false);
		else
			okButton.setEnabled(true);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	protected String getFileName() {
		return views.nameField.getText().toString().trim();
	}

	protected abstract void onConfirmed(String fileName);

	protected abstract void onCancelled();

	public OnProgressListener getProgressListener() {
		return progressListener;
	}

	private static class FileNameViews {
		public TextView extensionLabel;
		public EditText nameField;
	}
}
