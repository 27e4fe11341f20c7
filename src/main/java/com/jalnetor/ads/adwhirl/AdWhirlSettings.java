/*
 * Holds one process-wide settings instance; update replaces it and notifies the single registered
 * Observer. Callers keeping an older reference from get do not see the replacement.
 */
package com.jalnetor.ads.adwhirl;

import java.util.Observer;

public class AdWhirlSettings {
	public static String key;
	public int nativeAdRow = 2;
	public int nativeAdRow2 = Integer.MAX_VALUE / 2;
	public int gamesBeforeAd = 2;
	public int maxAdsCount = 1;
	public int betweenAds = 10;

	private static Observer _listener;
	private static AdWhirlSettings _instance = new AdWhirlSettings();

	private static void fire() {
		fire(_listener, _instance);
	}

	public static AdWhirlSettings get() {
		return _instance;
	}

	public static void setListener(Observer observer) {
		_listener = observer;
	}

	public static void update(AdWhirlSettings settings) {
		_instance = settings;
		fire();
	}

	/**
	 * The Observer receives a null observable and the new settings as its argument.
	 */
	private static void fire(Observer listener, AdWhirlSettings data) {
		if (listener != null)
			listener.update(null, data);
	}
}
