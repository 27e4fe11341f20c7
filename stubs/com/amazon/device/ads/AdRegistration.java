// Stand-in for com.amazon.device.ads.AdRegistration (Amazon Publisher Services / Mobile Ads SDK, not served): keeps the registration settings; nothing is sent.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
	private static AdRegistration instance;
	private static String appKey;
	private static boolean logging;
	private static boolean testing;
	private static boolean geoLocation;
	private static DTBAdNetworkInfo networkInfo;
	private static String[] mraidVersions;
	private static MRAIDPolicy mraidPolicy;

	public static synchronized AdRegistration getInstance(String key, Context context) {
		appKey = key;
		if (instance == null) {
			instance = new AdRegistration();
		}
		return instance;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void enableLogging(boolean enable) {
		logging = enable;
	}

	public static void enableTesting(boolean enable) {
		testing = enable;
	}

	public static boolean isTestMode() {
		return testing;
	}

	public static void useGeoLocation(boolean enable) {
		geoLocation = enable;
	}

	public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
		networkInfo = info;
	}

	public static void setMRAIDSupportedVersions(String[] versions) {
		mraidVersions = versions;
	}

	public static void setMRAIDPolicy(MRAIDPolicy policy) {
		mraidPolicy = policy;
	}
}
