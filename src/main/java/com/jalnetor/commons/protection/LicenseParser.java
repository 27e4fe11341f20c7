package com.jalnetor.commons.protection;

import android.util.Base64;

import com.android.vending.licensing.ResponseData;

import billing.BillingConfig;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

/**
 * Reads and checks a license record. The signature is checked against the licensing key the app
 * sets in BillingConfig.LicenseKeys.publicKey (Base64 X.509); with no key set no record verifies.
 */
public class LicenseParser {

	private static final int LICENSED = 0;

	public static ResponseData parse(String signedData) {
		return ResponseData.parse(signedData);
	}

	/**
	 * The answer holds for the grace period after the server gave it.
	 */
	public static Date getExpiration(ResponseData data) {
		return new Date(data.timestamp + LicenseSettings.gracePeriodMillis);
	}

	public static boolean isValid(ResponseData data) {
		return data != null && data.responseCode == LICENSED;
	}

	public static boolean verify(LicenseRecord record) {
		String publicKey = BillingConfig.LicenseKeys.publicKey;
		if (publicKey == null || record.signedData == null || record.signature == null) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(record.signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(record.signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
