// Stand-in for com.amazon.device.ads.SDKUtilities (Amazon Publisher Services / Mobile Ads SDK, not served): reads a bid.
package com.amazon.device.ads;

public class SDKUtilities {

	public static String getBidInfo(DTBAdResponse response) {
		return response.bidInfo;
	}

	public static String getPricePoint(DTBAdResponse response) {
		return response.pricePoint;
	}
}
