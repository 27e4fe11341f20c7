// Stand-in for com.amazon.device.ads.DTBAdNetworkInfo (Amazon Publisher Services / Mobile Ads SDK, not served): the mediating network.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
	private final DTBAdNetwork network;

	public DTBAdNetworkInfo(DTBAdNetwork network) {
		this.network = network;
	}

	public DTBAdNetwork getAdNetwork() {
		return network;
	}
}
