// Stand-in for com.amazon.device.ads.DTBAdResponse (Amazon Publisher Services / Mobile Ads SDK, not served): a bid; the stand-in SDK never makes one.
package com.amazon.device.ads;

public class DTBAdResponse {
	final String bidInfo;
	final String pricePoint;

	DTBAdResponse(String bidInfo, String pricePoint) {
		this.bidInfo = bidInfo;
		this.pricePoint = pricePoint;
	}
}
