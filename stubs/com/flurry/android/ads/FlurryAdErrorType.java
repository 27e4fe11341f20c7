// Stand-in for com.flurry.android.ads.FlurryAdErrorType (Flurry ads SDK, not served).
package com.flurry.android.ads;

public enum FlurryAdErrorType {
	FETCH, RENDER, CLICK
}
