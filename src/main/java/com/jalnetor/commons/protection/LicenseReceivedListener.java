package com.jalnetor.commons.protection;

/**
 * Told of a license answer from the licensing server: its signed data and their signature.
 */
public interface LicenseReceivedListener {
	void onLicenseReceived(String signedData, String signature);
}
