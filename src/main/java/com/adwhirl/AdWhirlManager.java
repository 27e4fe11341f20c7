package com.adwhirl;

import android.app.Activity;

import com.adwhirl.obj.Ration;
import com.jalnetor.ads.mode.AdMode;

import java.lang.ref.WeakReference;

/**
 * Holds the ration config of one AdWhirl key for callers without a layout (interstitials).
 * fetchConfig() must run before getRation() and getRollover().
 */
public class AdWhirlManager {

	private final String _keyAdWhirl;
	private final AdMode _adMode;
	private AdWhirlConfig _config;

	public AdWhirlManager(WeakReference<Activity> activityReference, String keyAdWhirl, AdMode adMode) {
		_keyAdWhirl = keyAdWhirl;
		_adMode = adMode;
	}

	public void fetchConfig() {
		_config = AdWhirlConfig.create(AdWhirlJson.getJsonString(_keyAdWhirl));
	}

	public Ration getRation() {
		return _config.getRation(_adMode);
	}

	public Ration getRollover() {
		return _config.getRollover(_adMode);
	}
}
