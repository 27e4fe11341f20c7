// Stand-in for com.android.billingclient.api.SkuDetails (Google Play Billing Library, not served): a product read from its JSON; the short-named methods are this build's names of the getters.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	private final String originalJson;
	private final JSONObject json;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		this.originalJson = jsonSkuDetails;
		this.json = new JSONObject(jsonSkuDetails);
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSku() {
		return json.optString("productId");
	}

	public String getType() {
		return json.optString("type");
	}

	public String getTitle() {
		return json.optString("title");
	}

	public String getDescription() {
		return json.optString("description");
	}

	public String getPrice() {
		return json.optString("price");
	}

	public String a() {
		return getDescription();
	}

	public String k() {
		return getPrice();
	}

	public String n() {
		return getSku();
	}

	public String p() {
		return getTitle();
	}

	@Override
	public String toString() {
		return "SkuDetails: " + originalJson;
	}
}
