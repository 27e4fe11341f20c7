// Stand-in for com.google.android.gms.ads.ResponseInfo (Google Mobile Ads SDK, not served): which network answered.
package com.google.android.gms.ads;

public class ResponseInfo {
	private final String responseId;
	private final String mediationAdapterClassName;

	ResponseInfo(String responseId, String mediationAdapterClassName) {
		this.responseId = responseId;
		this.mediationAdapterClassName = mediationAdapterClassName;
	}

	public String getResponseId() {
		return responseId;
	}

	public String getMediationAdapterClassName() {
		return mediationAdapterClassName;
	}
}
