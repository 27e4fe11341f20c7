// Stand-in for com.adsdk.sdk.Gender (MobFox ad SDK, not served).
package com.adsdk.sdk;

public enum Gender {
	MALE, FEMALE
}
