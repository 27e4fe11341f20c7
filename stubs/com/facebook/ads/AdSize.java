// Stand-in for com.facebook.ads.AdSize (Facebook Audience Network SDK, not served): banner sizes.
package com.facebook.ads;

public enum AdSize {
	BANNER_320_50, BANNER_HEIGHT_50, BANNER_HEIGHT_90, RECTANGLE_HEIGHT_250
}
