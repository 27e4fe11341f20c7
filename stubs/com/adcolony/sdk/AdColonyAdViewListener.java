// Stand-in for com.adcolony.sdk.AdColonyAdViewListener (AdColony SDK, not served): told what became of a banner request.
package com.adcolony.sdk;

public abstract class AdColonyAdViewListener {

	public abstract void onRequestFilled(AdColonyAdView ad);

	public void onRequestNotFilled(AdColonyZone zone) {
	}

	public void onOpened(AdColonyAdView ad) {
	}

	public void onClosed(AdColonyAdView ad) {
	}

	public void onClicked(AdColonyAdView ad) {
	}

	public void onLeftApplication(AdColonyAdView ad) {
	}
}
