package com.example.android.fingerprintdialog;

import android.app.Activity;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.lock.LockController;
import com.elmelia.preferences.Preferences;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import device.fingerprint.FingerprintSupport;

/**
 * Unlocks with a fingerprint when that lock is on and a finger is enrolled, else with the password
 * alone. The fingerprint is bound to a key in the Android key store that only a recognised
 * finger may use.
 */
public class LoginHelper {
	private static final String KEY_STORE = "AndroidKeyStore";
	private static final String KEY_NAME = "lock_key";
	private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
			+ KeyProperties.ENCRYPTION_PADDING_PKCS7;

	public void login(Activity activity) {
		Preferences p = Preferences.getCopy();
		if (p.protectedByFingerprint && FingerprintSupport.isFingerprintAvailable()
				&& AndroidUtils.getFingerprintManager().hasEnrolledFingerprints()) {
			MyFingerprintAuthenticationDialogFragment fragment = new MyFingerprintAuthenticationDialogFragment();
			fragment.setCancelable(false);
			fragment.show(activity.getFragmentManager(), "fingerprint");
		} else {
			DependencyLocator.getInstance3(LockController.class).unlockByPasswordOnly(activity);
		}
	}

	/**
	 * Replaces the key, so a finger enrolled later must be confirmed again.
	 */
	public void enableFingerprintLogin() {
		try {
			KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
			generator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(true)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.build());
			generator.generateKey();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A cipher ready for the fingerprint prompt, or null when the key is missing or was voided by
	 * a change of enrolled fingers.
	 */
	static Cipher initCipher() {
		try {
			KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
			keyStore.load(null);
			Key key = keyStore.getKey(KEY_NAME, null);
			if (key == null)
				return null;
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher;
		} catch (Exception e) {
			return null;
		}
	}
}
