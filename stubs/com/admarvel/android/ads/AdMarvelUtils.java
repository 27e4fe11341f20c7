// Stand-in for com.admarvel.android.ads.AdMarvelUtils (AdMarvel SDK, not served): SDK set-up and the error and network names.
package com.admarvel.android.ads;

import android.app.Activity;

import java.util.Map;

public class AdMarvelUtils {

	public enum ErrorReason {
		NO_AD_FOUND, NETWORK_CONNECTIVITY_ERROR, INTERNAL_ERROR
	}

	public enum SDKAdNetwork {
		ADMARVEL
	}

	private static boolean loggingEnabled;

	public static void initialize(Activity activity, Map<SDKAdNetwork, String> publisherIds) {
	}

	public static void enableLogging(boolean enabled) {
		loggingEnabled = enabled;
	}

	public static boolean isLoggingEnabled() {
		return loggingEnabled;
	}
}
