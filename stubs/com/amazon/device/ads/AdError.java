// Stand-in for com.amazon.device.ads.AdError (Amazon Publisher Services / Mobile Ads SDK, not served): why no ad came.
package com.amazon.device.ads;

public class AdError {

	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR, NETWORK_TIMEOUT, INTERNAL_ERROR, REQUEST_ERROR
	}

	private final ErrorCode code;
	private final String message;

	public AdError(ErrorCode code, String message) {
		this.code = code;
		this.message = message;
	}

	static AdError noFill() {
		return new AdError(ErrorCode.NO_FILL, "No ad is available");
	}

	public ErrorCode getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
