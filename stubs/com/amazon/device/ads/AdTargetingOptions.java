// Stand-in for com.amazon.device.ads.AdTargetingOptions (Amazon Publisher Services / Mobile Ads SDK, not served): targeting of a request.
package com.amazon.device.ads;

public class AdTargetingOptions {
	private boolean geoLocation;

	public AdTargetingOptions enableGeoLocation(boolean enable) {
		geoLocation = enable;
		return this;
	}

	public boolean isGeoLocationEnabled() {
		return geoLocation;
	}
}
