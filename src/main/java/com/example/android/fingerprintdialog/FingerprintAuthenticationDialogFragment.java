package com.example.android.fingerprintdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.PasswordVisibility;
import com.jalnetor.commons.utils.TextUtils2;
import com.elmelia.Strings;
import com.elmelia.lock.LockResources;

import javax.crypto.Cipher;

/**
 * Unlock prompt that takes a recognised finger or the lock password. Fingerprint listening runs
 * only while the dialog is in front and the key from LoginHelper is usable.
 */
public abstract class FingerprintAuthenticationDialogFragment extends DialogFragment {
	private CancellationSignal cancellationSignal;
	private EditText passwordField;
	private TextView warningView;

	protected abstract void onAuthenticated(boolean withFingerprint, FingerprintManager.CryptoObject cryptoObject);

	protected abstract void onUserAskedToEnableFingerprintLogin();

	protected abstract boolean onCheckPassword(String enteredPassword);

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), LockResources.layouts.unlockDialog, null);
		passwordField = (EditText) view.findViewById(LockResources.views.passwordId);
		warningView = (TextView) view.findViewById(LockResources.views.warningId);
		CheckBox showPassword = (CheckBox) view.findViewById(LockResources.views.showPasswordId);
		AndroidUtils.setGone(warningView);
		PasswordVisibility.bindVisibilityCheckbox(showPassword, passwordField, false);

		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(Strings.passwordTitle())
				.setView(view)
				.setPositiveButton(android.R.string.ok, null)
				.create();
		// Bound after show, so a wrong password keeps the dialog open.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						verifyPassword();
					}
				});
			}
		});
		return dialog;
	}

	private void verifyPassword() {
		if (onCheckPassword(TextUtils2.getText(passwordField))) {
			onAuthenticated(false, null);
			dismiss();
		} else {
			warningView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Cipher cipher = LoginHelper.initCipher();
		if (cipher == null)
			return;

		cancellationSignal = new CancellationSignal();
		AndroidUtils.getFingerprintManager().authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0,
				new FingerprintManager.AuthenticationCallback() {
					@Override
					public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
						onAuthenticated(true, result.getCryptoObject());
						dismiss();
					}

					@Override
					public void onAuthenticationFailed() {
						warningView.setVisibility(View.VISIBLE);
					}
				}, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}
}
