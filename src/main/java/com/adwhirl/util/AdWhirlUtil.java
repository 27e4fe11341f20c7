package com.adwhirl.util;

import android.content.Context;
import android.provider.Settings.Secure;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class AdWhirlUtil {

	/**
	 * Two lower-case hex digits a byte.
	 */
	public static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			buf.append(String.format("%02x", b & 0xff));
		}
		return buf.toString();
	}

	/**
	 * The device id as networks name test devices: the MD5 of ANDROID_ID in upper-case hex.
	 */
	public static String getEncodedDeviceId(Context context) {
		String androidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		if (androidId == null) {
			androidId = "emulator";
		}

		try {
			MessageDigest hasher = MessageDigest.getInstance("MD5");
			return convertToHex(hasher.digest(androidId.getBytes())).toUpperCase(Locale.US);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
