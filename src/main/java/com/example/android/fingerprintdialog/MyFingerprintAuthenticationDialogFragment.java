/*
 * Connects the fingerprint dialog's callbacks to the app lock. A successful authentication only
 * sets a flag. When the dialog is dismissed, that flag decides whether the lock is cleared through
 * LockController or the hosting activity is finished. Password checks go to the app's
 * lock-password comparison. Opting into fingerprint login saves a preference and tells LoginHelper
 * to enable it.
 */
package com.example.android.fingerprintdialog;

import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.lock.LockController;
import com.elmelia.preferences.Preferences;

public class MyFingerprintAuthenticationDialogFragment extends FingerprintAuthenticationDialogFragment {
	/**
	 * Single-element flag that starts false, so a dismissal without a prior onAuthenticated call
	 * counts as a failure.
	 */
	private final boolean[] authenticated = new boolean[] { false };
	private LoginHelper _helper = new LoginHelper();

	@Override
	protected void onAuthenticated(boolean withFingerprint, FingerprintManager.CryptoObject cryptoObject) {
		track("onAuthenticated(withFingerprint = %s)", withFingerprint);
		authenticated[0] = true;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		track("onDismiss()");
		// The outcome is decided only here, after the dialog closes, not at authentication time.
		if (authenticated[0]) {
			onSuccess();
		} else {
			onFailure();
		}
	}

	@Override
	protected void onUserAskedToEnableFingerprintLogin() {
		track("onUserAskedToEnableFingerprintLogin");
		use_fingerprint_to_authenticate(true);
		_helper.enableFingerprintLogin();
	}

	/**
	 * Logs the requested value, then updates and saves the Preferences object returned by getCopy.
	 */
	private void use_fingerprint_to_authenticate(boolean value) {
		track("update / protectedByFingerprint = %s", value);
		Preferences preferences = Preferences.getCopy();
		preferences.protectedByFingerprint = true;
		preferences.save();
	}

	private void onFailure() {
		track("unlock / authFailure");
		AppUtils.finishActivity(getActivity());
	}

	private void onSuccess() {
		track("unlock / authSuccess");
		DependencyLocator.getInstance3(LockController.class).setLocked2(false);
	}

	@Override
	protected boolean onCheckPassword(String enteredPassword) {
		return checkPassword(enteredPassword);
	}

	private boolean checkPassword(String password) {
		boolean passwordMatches = com.elmelia.utils.AppUtils.isLockPasswordMatch(password);
		track("checkPassword() = %s", passwordMatches);
		return passwordMatches;
	}

	/**
	 * Returns early when the "Fingerprint" tag is disabled. Every message is prefixed with
	 * "[LoginHelper]".
	 */
	private static void track(String message, Object... arguments) {
		String tag = "Fingerprint";
		if (Track.isDisabled(tag)) {
			return;
		}
		Track.me(tag, "[LoginHelper] " + message, arguments);
	}
}
