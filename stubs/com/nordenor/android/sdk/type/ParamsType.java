// Stand-in for com.nordenor.android.sdk.type.ParamsType (AdClient ad SDK, not served): the configuration keys.
package com.nordenor.android.sdk.type;

public enum ParamsType {
	AD_PLACEMENT_KEY, ADTYPE, AD_SERVER_URL, VIEW_BACKGROUND, TEXT_ALIGN, TARGETING_PARAMS, CUSTOM
}
