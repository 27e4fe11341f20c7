/*
 * Receives a compose dialog's outcome: confirmed or cancelled.
 */
package com.elmelia.activity.messagecompose;

public interface ComposeDialogListener {
	void onConfirm();

	void onCancel();
}
