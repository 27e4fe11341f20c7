/*
 * Receives the result of BackgroundDialogRunner on the UI thread after its dialog is dismissed.
 */
package com.elmelia.activity.account;

public interface ResultCallback {
	void onResult(Object result);
}
