package com.jalnetor.commons.protection;

import android.os.RemoteException;

import com.android.vending.licensing.LicenseCheckerCallback.ApplicationErrorCode;

/**
 * The outcome of one license check.
 */
public interface LicenseCallback {
	void onNotPermitted();

	void onError(ApplicationErrorCode licenseCheckerError);

	void onRemoteException(RemoteException e);

	/**
	 * The server's answer: its response code, the signed data and their signature.
	 */
	void onLicenseResult(int response, String data, String signature);
}
