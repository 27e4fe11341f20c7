// Stand-in for com.android.billingclient.api.SkuDetailsParams (Google Play Billing Library, not served): which products to describe.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
	final List<String> skus;
	final String type;

	SkuDetailsParams(List<String> skus, String type) {
		this.skus = skus;
		this.type = type;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public List<String> getSkusList() {
		return skus;
	}

	public String getSkuType() {
		return type;
	}

	public static final class Builder {
		private List<String> skus = new ArrayList<String>();
		private String type;

		public Builder setSkusList(List<String> skus) {
			this.skus = new ArrayList<String>(skus);
			return this;
		}

		public Builder setType(String type) {
			this.type = type;
			return this;
		}

		public SkuDetailsParams build() {
			return new SkuDetailsParams(skus, type);
		}
	}
}
