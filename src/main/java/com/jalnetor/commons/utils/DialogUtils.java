package com.jalnetor.commons.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain message and confirmation dialogs with the platform's OK and Cancel buttons.
 */
public class DialogUtils {
	public static void show(Context context, String message) {
		showMessage(context, message);
	}

	public static void showMessage(Context context, CharSequence message) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * onClose runs when the dialog goes away, whether by OK or by Back.
	 */
	public static void showMessageAndRun(Context context, CharSequence message, final Runnable onClose) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						onClose.run();
					}
				})
				.show();
	}

	/**
	 * onCancel runs for Cancel and for Back alike.
	 */
	public static void confirm(Context context, String title, CharSequence message, final Runnable onOk, final Runnable onCancel) {
		confirm(context, title, message, context.getString(android.R.string.ok), context.getString(android.R.string.cancel), onOk, onCancel);
	}

	/**
	 * The same with the given labels on the two buttons.
	 */
	public static void confirm(Context context, String title, CharSequence message, String okLabel, String cancelLabel, final Runnable onOk, final Runnable onCancel) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onOk.run();
					}
				})
				.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onCancel.run();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onCancel.run();
					}
				})
				.show();
	}

	/**
	 * A confirmation in the given style; Cancel and Back do nothing.
	 */
	public static void confirm(Context context, String title, CharSequence message, Runnable onOk, DialogStyle style) {
		confirm(context, title, message, onOk, new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * A confirmation without a title; Cancel and Back do nothing.
	 */
	public static void confirm(Context context, CharSequence message, Runnable onOk) {
		confirm(context, null, message, onOk, (DialogStyle) null);
	}

	public static void showConfirm(Context context, String title, CharSequence message, Runnable onOk, Runnable onCancel) {
		confirm(context, title, message, onOk, onCancel);
	}

	public static void showConfirmation(Context context, String title, CharSequence message, Runnable onOk, Runnable onCancel) {
		confirm(context, title, message, onOk, onCancel);
	}

	public static void showToast(Context context, String message) {
		ToastUtils.showShort(message);
	}

	/**
	 * A progress dialog that shows a spinner and cannot be cancelled by touching outside it.
	 */
	public static void prepare(ProgressDialog progress) {
		progress.setIndeterminate(true);
		progress.setCanceledOnTouchOutside(false);
	}

	public static void showErrorDialog(Context context, CharSequence message) {
		showMessage(context, message);
	}
}
