// Stand-in for com.android.billingclient.api.Purchase (Google Play Billing Library, not served): a purchase read from its JSON; the short-named methods are this build's names of the getters.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	public static final int PURCHASED = 1;
	public static final int PENDING = 2;

	private final String originalJson;
	private final String signature;
	private final JSONObject json;
	boolean acknowledged;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.json = new JSONObject(jsonPurchaseInfo);
		this.acknowledged = json.optBoolean("acknowledged", false);
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getOrderId() {
		return json.optString("orderId");
	}

	public ArrayList<String> getSkus() {
		ArrayList<String> skus = new ArrayList<String>();
		JSONArray ids = json.optJSONArray("productIds");
		if (ids != null) {
			for (int i = 0; i < ids.length(); i++) {
				skus.add(ids.optString(i));
			}
		} else if (json.has("productId")) {
			skus.add(json.optString("productId"));
		}
		return skus;
	}

	public int getPurchaseState() {
		// The JSON keeps 0 for purchased and 4 for pending.
		return json.optInt("purchaseState", 1) == 4 ? PENDING : PURCHASED;
	}

	public String getPurchaseToken() {
		return json.optString("token", json.optString("purchaseToken"));
	}

	public synchronized boolean isAcknowledged() {
		return acknowledged;
	}

	public int g() {
		return getPurchaseState();
	}

	public String i() {
		return getPurchaseToken();
	}

	public ArrayList<String> l() {
		return getSkus();
	}

	public boolean m() {
		return isAcknowledged();
	}

	@Override
	public String toString() {
		return "Purchase. Json: " + originalJson;
	}
}
