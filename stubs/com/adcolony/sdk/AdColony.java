// Stand-in for com.adcolony.sdk.AdColony (AdColony SDK, not served): banner requests are not filled.
package com.adcolony.sdk;

public class AdColony {

	public static boolean requestAdView(final String zoneId, final AdColonyAdViewListener listener, AdColonyAdSize size, AdColonyAdOptions options) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestNotFilled(new AdColonyZone(zoneId));
			}
		});
		return true;
	}
}
