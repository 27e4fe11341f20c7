// Stand-in for com.android.billingclient.api.BillingFlowParams (Google Play Billing Library, not served): what to buy.
package com.android.billingclient.api;

public final class BillingFlowParams {
	final SkuDetails skuDetails;

	BillingFlowParams(SkuDetails skuDetails) {
		this.skuDetails = skuDetails;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private SkuDetails skuDetails;

		public Builder setSkuDetails(SkuDetails skuDetails) {
			this.skuDetails = skuDetails;
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams(skuDetails);
		}
	}
}
