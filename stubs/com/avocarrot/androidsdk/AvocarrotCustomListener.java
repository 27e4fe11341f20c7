// Stand-in for com.avocarrot.androidsdk.AvocarrotCustomListener (Avocarrot SDK, not served): told what became of a native request.
package com.avocarrot.androidsdk;

import java.util.List;

public class AvocarrotCustomListener {

	public void onAdLoaded(List<CustomModel> ads) {
	}

	public void onAdError(AdError error) {
	}

	public void onAdClicked() {
	}

	public void onAdImpression() {
	}
}
