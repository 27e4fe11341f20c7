// Stand-in for com.avocarrot.androidsdk.AdError (Avocarrot SDK, not served).
package com.avocarrot.androidsdk;

public enum AdError {
	GENERIC, NETWORK_ERROR, NO_FILL, INTERNAL_ERROR
}
