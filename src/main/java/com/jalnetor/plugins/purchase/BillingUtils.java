/*
 * Wraps the asynchronous Play Billing calls for subscriptions in PendingResult objects and holds
 * the shared event bus. Each query method logs, creates a PendingResult, starts the client call
 * and returns at once. The client's listener later gives AppUtils.runAndDeliver a callable that
 * logs the response, throws through checkResponse when the code is not OK, and otherwise returns
 * the payload. Logging is skipped while the Purchase track is disabled.
 */
package com.jalnetor.plugins.purchase;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.crawlink.PendingResult;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.eventing.EventBus;

import java.util.List;

public class BillingUtils {

	/**
	 * Shared with PluginCache, which subscribes its ChangeListener here and looks up
	 * PluginCacheListener proxies on it to announce changes.
	 */
	public static EventBus eventBus = new EventBus();
	/**
	 * The same bus, under the name the settings screens subscribe through.
	 */
	public static final EventBus registry = eventBus;

	/**
	 * Package-level entry to throwIfError, used inside the response callbacks.
	 */
	static void checkResponse(BillingResult result) {
		throwIfError(result);
	}

	static void logResponse(String format, Object[] args) {
		logPurchase(format, args);
	}

	public static PendingResult acknowledge2(BillingClient billing, final Purchase purchase) throws Exception {
		logPurchase("acknowledge(%s)", purchase);
		final PendingResult result = new PendingResult();

		AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.i()).build();

		AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
			@Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
				// The callable returns null because an acknowledgement has no payload; only
				// success or the thrown error matters.
				AppUtils.runAndDeliver(result, () -> {
					logResponse("onAcknowledgePurchaseResponse(%s)", new Object[]{describe(billingResult)});
					checkResponse(billingResult);
					return null;
				});
			}
		};

		billing.acknowledgePurchase(params, listener);

		return result;
	}

	public static PendingResult queryInventory2(BillingClient billing, final List<String> skus) throws Exception {
		logPurchase("queryInventory(%s)", StringUtils.join(skus, ", "));
		final PendingResult result = new PendingResult();

		// The type is fixed to subscriptions, the same type queryPurchases2 uses.
		SkuDetailsParams params = SkuDetailsParams.newBuilder()
				.setSkusList(skus)
				.setType("subs")
				.build();

		logPurchase("querySkuDetailsAsync()");
		billing.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> productDetailsList) {
				AppUtils.runAndDeliver(result, () -> {
					logResponse("onSkuDetailsResponse(%s, %s)", new Object[]{describe(billingResult), productDetailsList});
					checkResponse(billingResult);
					return productDetailsList;
				});
			}
		});

		return result;
	}

	public static PendingResult queryPurchases2(BillingClient billing) throws Exception {
		logPurchase("queryPurchases()");
		final PendingResult result = new PendingResult();

		// Lists owned subscriptions only; PluginCache filters the returned list by its SKUs.
		billing.queryPurchasesAsync("subs", new PurchasesResponseListener() {

			@Override
			public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
				AppUtils.runAndDeliver(result, () -> {
					logResponse("onQueryPurchasesResponse(%s, %s)", new Object[]{describe(billingResult), list});
					checkResponse(billingResult);
					return list;
				});
			}
		});

		return result;
	}

	/**
	 * Any response code other than OK becomes a RuntimeException; for example, debug message "x"
	 * with code 3 yields "[Billing] x Code: 3".
	 */
	private static void throwIfError(BillingResult billingResult) {
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			throw new RuntimeException(String.format("[Billing] %s Code: %s", billingResult.getDebugMessage(), billingResult.getResponseCode()));
		}
	}

	/**
	 * Formats the same two fields as the exception text, as "message (code)", for log lines.
	 */
	public static String describe(BillingResult billingResult) {
		return String.format("%s (%s)", billingResult.getDebugMessage(), billingResult.getResponseCode());
	}

	private static void logPurchase(String format, Object... args) {
		// Checked first so the String.format work is skipped when purchase tracking is off.
		if (Track.isDisabled("Purchase")) {
			return;
		}

		// The thread id lets a request line be matched with its callback line, which can run on a
		// different thread.
		Track.me("Purchase", "[BillingUtils][tid=%s] %s", Thread.currentThread().getId(), String.format(format, args));
	}
}
