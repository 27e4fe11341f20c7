// Stand-in for com.android.billingclient.api.BillingClientStateListener (Google Play Billing Library, not served): told when the client is ready.
package com.android.billingclient.api;

public interface BillingClientStateListener {

	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}
