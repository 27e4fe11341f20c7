// Stand-in for com.android.billingclient.api.SkuDetailsResponseListener (Google Play Billing Library, not served): gets the products asked for.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

	void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
