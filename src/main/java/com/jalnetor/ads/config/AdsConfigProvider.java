/*
 * Lazily builds one shared instance whose synchronizer fills the adsConfig Bindable and keeps
 * refreshing it, so the first adsConfig() call starts syncing and later calls read the latest
 * value.
 */
package com.jalnetor.ads.config;

import com.jalnetor.ads.config.model.AdsConfig;
import com.jalnetor.ui.Bindable;

public class AdsConfigProvider {
	// singleton >
	private static AdsConfigProvider _instance;
	// < singleton

	public final Bindable<AdsConfig> adsConfig = Bindable.createStrong();

	private final AdsConfigSynchronizer _synchronizer;

	private AdsConfigProvider() {
		_synchronizer = new AdsConfigSynchronizer(adsConfig);
	}

	// singleton >
	private static synchronized AdsConfigProvider instance() {
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (_instance == null) {
			_instance = new AdsConfigProvider();
		}

		return _instance;
	}
	// < singleton

	public static AdsConfig adsConfig() {
		return instance().adsConfig.get();
	}
}
