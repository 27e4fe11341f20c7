// Stand-in for com.nordenor.android.sdk.type.AdType (AdClient ad SDK, not served): the ad formats.
package com.nordenor.android.sdk.type;

public enum AdType {
	BANNER_320X50, NATIVE_AD
}
