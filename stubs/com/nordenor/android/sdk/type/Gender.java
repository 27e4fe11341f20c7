// Stand-in for com.nordenor.android.sdk.type.Gender (AdClient ad SDK, not served): the targeting genders.
package com.nordenor.android.sdk.type;

public enum Gender {
	MALE, FEMALE
}
