// Stand-in for com.android.billingclient.api.AcknowledgePurchaseParams (Google Play Billing Library, not served): which purchase to acknowledge.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
	final String purchaseToken;

	AcknowledgePurchaseParams(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public static final class Builder {
		private String purchaseToken;

		public Builder setPurchaseToken(String purchaseToken) {
			this.purchaseToken = purchaseToken;
			return this;
		}

		public AcknowledgePurchaseParams build() {
			return new AcknowledgePurchaseParams(purchaseToken);
		}
	}
}
