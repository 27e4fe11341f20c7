// Stand-in for com.mopub.mobileads.MoPubErrorCode (MoPub SDK, not served).
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL, NETWORK_TIMEOUT, NETWORK_INVALID_STATE, UNSPECIFIED
}
