package com.jalnetor.helpers;

import com.millennialmedia.InlineAd;

public class NativeAdRenderer {

	/**
	 * Error code and description for the log, e.g. "5 / Load failed".
	 */
	public static String describe(InlineAd.InlineErrorStatus errorStatus) {
		if (errorStatus == null)
			return null;
		return String.format("%s / %s", errorStatus.getErrorCode(), errorStatus.getDescription());
	}
}
