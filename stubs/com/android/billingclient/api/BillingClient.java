// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing Library, not served): there is no Play store here, so nothing is paid for and nothing can be bought; the owned purchases are only those a test sets with setTestPurchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

	public static final class BillingResponseCode {
		public static final int SERVICE_TIMEOUT = -3;
		public static final int FEATURE_NOT_SUPPORTED = -2;
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int SERVICE_UNAVAILABLE = 2;
		public static final int BILLING_UNAVAILABLE = 3;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int DEVELOPER_ERROR = 5;
		public static final int ERROR = 6;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;

		private BillingResponseCode() {
		}
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";
		public static final String SUBS = "subs";

		private SkuType() {
		}
	}

	private static final List<Purchase> testPurchases = new ArrayList<Purchase>();

	private final PurchasesUpdatedListener listener;
	private boolean ready;

	BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/**
	 * For tests: the purchases that queryPurchasesAsync reports from now on.
	 */
	public static void setTestPurchases(List<Purchase> purchases) {
		synchronized (testPurchases) {
			testPurchases.clear();
			testPurchases.addAll(purchases);
		}
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	private static BillingResult ok() {
		return new BillingResult(BillingResponseCode.OK, "");
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		ready = true;
		post(new Runnable() {
			@Override
			public void run() {
				stateListener.onBillingSetupFinished(ok());
			}
		});
	}

	public void endConnection() {
		ready = false;
	}

	public boolean isReady() {
		return ready;
	}

	public BillingResult isFeatureSupported(String feature) {
		return ok();
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Nothing can be bought here");
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
		post(new Runnable() {
			@Override
			public void run() {
				responseListener.onSkuDetailsResponse(ok(), Collections.<SkuDetails>emptyList());
			}
		});
	}

	public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
		final List<Purchase> owned;
		synchronized (testPurchases) {
			owned = new ArrayList<Purchase>(testPurchases);
		}
		post(new Runnable() {
			@Override
			public void run() {
				responseListener.onQueryPurchasesResponse(ok(), owned);
			}
		});
	}

	public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
		int code = BillingResponseCode.ITEM_NOT_OWNED;
		synchronized (testPurchases) {
			for (Purchase purchase : testPurchases) {
				if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
					synchronized (purchase) {
						purchase.acknowledged = true;
					}
					code = BillingResponseCode.OK;
				}
			}
		}
		final BillingResult result = new BillingResult(code, "");
		post(new Runnable() {
			@Override
			public void run() {
				responseListener.onAcknowledgePurchaseResponse(result);
			}
		});
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}
}
