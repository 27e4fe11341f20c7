package com.jalnetor.commons.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Shows a message in an alert with an OK button.
 */
public class AlertHelper {
	/**
	 * A picker dialog closes on a touch outside it.
	 */
	public static void prepare(Dialog dialog) {
		dialog.setCanceledOnTouchOutside(true);
	}

	public static void show(Context context, Object message) {
		showAlert(context, message == null ? "" : message.toString());
	}

	public static void show(Context context, CharSequence message) {
		showAlert(context, message);
	}

	public static void showAlert(Context context, CharSequence message) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Links in the message can be tapped; OK runs the action.
	 */
	public static void showMessageWithAction(Context context, CharSequence message, final Runnable action) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						action.run();
					}
				})
				.show();
		TextView text = (TextView) dialog.findViewById(android.R.id.message);
		if (text != null) {
			text.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public static void showToast(Context context, String message) {
		ToastUtils.showShort(message);
	}

	public static void showError(Context context, CharSequence message) {
		showAlert(context, message);
	}

	public static void showMessage(Context context, CharSequence message) {
		showAlert(context, message);
	}

	public static void showMessage(Context context, CharSequence message, Runnable action) {
		showMessageWithAction(context, message, action);
	}
}
