// Stand-in for com.flurry.android.ads.FlurryGender (Flurry ads SDK, not served): the targeting genders.
package com.flurry.android.ads;

public enum FlurryGender {
	MALE, FEMALE, UNKNOWN
}
