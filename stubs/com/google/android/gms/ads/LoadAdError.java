// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK, not served): why a load failed.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

	public LoadAdError(int code, String message, String domain) {
		super(code, message, domain);
	}

	static LoadAdError noFill() {
		return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
	}

	public ResponseInfo getResponseInfo() {
		return null;
	}
}
