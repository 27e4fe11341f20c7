// Stand-in for com.amazon.device.ads.DTBAdCallback (Amazon Publisher Services / Mobile Ads SDK, not served): told how a bid request ended.
package com.amazon.device.ads;

public interface DTBAdCallback {

	void onFailure(AdError error);

	void onSuccess(DTBAdResponse response);
}
