/*
 * Concrete application class that takes its ads core from AdsFactory.createAds().
 */
package com.elmelia;

import com.jalnetor.ads.IAdsCore;

import app.ads.AdsFactory;

public class MyApplicationWrapper extends MyApplication {
	@Override
	IAdsCore createAdsCore() {
		return AdsFactory.createAds();
	}
}
