/*
 * Fails fast with a RuntimeException when either the Amazon or the Google ads SDK class cannot be
 * loaded.
 */
package com.jalnetor.ads;

public class AdsAntiHack {

	public static void check() {
		try {
			Class.forName("com.amazon.device.ads.DTBAdRequest");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}


		try {
			Class.forName("com.google.android.gms.ads.AdView");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
