// Stand-in for com.amazon.device.ads.DTBAdNetwork (Amazon Publisher Services / Mobile Ads SDK, not served): the mediating network.
package com.amazon.device.ads;

public enum DTBAdNetwork {
	GOOGLE_AD_MANAGER, ADMOB, AD_GENERATION, IRON_SOURCE, MAX, NIMBUS, OTHER
}
