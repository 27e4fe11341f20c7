/*
 * Wraps one Google Play BillingClient behind a lazily created shared instance. The constructor
 * builds the client with pending purchases enabled, starts its connection, and hands a timer task
 * to Scheduler with a 0 delay and a 12-hour period. Purchase updates, setup completion and each
 * timer tick all fire ChangeListener.onChanged on BillingUtils.eventBus, so listeners re-query
 * billing state. The query methods pass the client to BillingUtils helpers and return their
 * PendingResult. launchPurchase starts the purchase flow and only logs the response code.
 */
package com.jalnetor.billing.v2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.crawlink.PendingResult;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.plugins.purchase.BillingUtils;
import com.jalnetor.plugins.purchase.ChangeListener;
import com.elmelia.Scheduler;

import java.util.List;
import java.util.TimerTask;

public class BillingManager {
    @Nullable
    private static BillingManager instance;

    /**
     * Synchronized so that concurrent first calls create just one instance through this accessor.
     */
    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }

        return instance;
    }

    /**
     * Returns before String.format when the Purchase track is disabled, which avoids the
     * formatting cost. Otherwise the message is prefixed with the calling thread id, for example
     * "[MyBilling][tid=1] [onTimer]".
     */
    private static void logPurchase(String format, Object... args) {
        if (Track.isDisabled("Purchase")) {
            return;
        }

        format = String.format(format, args);
        Track.me("Purchase", "[MyBilling][tid=%s] %s", Thread.currentThread().getId(), format);
    }

    private BillingClient client;

    private PurchasesUpdatedListener listener;

    public BillingManager() {
        final Context context = AppUtils.getContext();

        // Receives the results of launched purchase flows. It does not act on the purchases
        // itself; it logs them and tells listeners to reload.
        listener = new PurchasesUpdatedListener() {

            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                logPurchase("onPurchasesUpdated(%s, %s)", BillingUtils.describe(billingResult), purchases);
                BillingUtils.eventBus.fire(ChangeListener.class).onChanged();
            }
        };

        client = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(listener)
            .build();

        logPurchase("[BillingClient][startConnection]");

        // The connection is asynchronous, so calls made before onBillingSetupFinished reach a
        // client that is not yet ready. The setup callback therefore also fires onChanged, so
        // listeners query again once setup is done.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                logPurchase("[BillingClient][onBillingSetupFinished] %s", BillingUtils.describe(responseCode));
                BillingUtils.eventBus.fire(ChangeListener.class).onChanged();
            }

            @Override
            public void onBillingServiceDisconnected() {
                logPurchase("[BillingClient][onBillingServiceDisconnected]");
            }
        });

        // Periodic refresh: each run only fires onChanged, leaving the actual re-query to
        // listeners.
        Scheduler.schedule(new TimerTask() {
            @Override
            public void run() {
                onTimer();
            }
        }, 0, DateUtils.hoursToMilliseconds(12));
    }

    /**
     * Passes the purchase and this client to BillingUtils.acknowledge2. Exceptions from the helper
     * propagate to the caller.
     */
    public PendingResult queryPurchase(Purchase purchase) throws Exception {
        return BillingUtils.acknowledge2(client, purchase);
    }

    public boolean isSubscriptionSupported() {
        // The result is OK only when the Play service reports subscription support; any other
        // response code yields false.
        BillingResult responseCode = client.isFeatureSupported("subscriptions");
        logPurchase("isSubscriptionsSupported(SUBSCRIPTIONS) = %s", BillingUtils.describe(responseCode));
        return responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public void launchPurchase(Activity activity, SkuDetails skuDetails) {
        logPurchase("launchPurchaseFlow() / skuDetails = %s", skuDetails);

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build();

        // The purchase outcome is not returned here; it arrives later through the
        // PurchasesUpdatedListener set on the client.
        BillingResult billingResult = client.launchBillingFlow(activity, billingFlowParams);

        logPurchase("launchPurchaseFlow() / responseCode = %s", billingResult.getResponseCode());
    }

    /**
     * Protected so that a subclass can change what each timer tick does.
     */
    protected void onTimer() {
        logPurchase("[onTimer]");
        BillingUtils.eventBus.fire(ChangeListener.class).onChanged();
    }

    public PendingResult queryProducts(List<String> skuList) throws Exception {
        return BillingUtils.queryInventory2(client, skuList);
    }

    public PendingResult queryPurchases() throws Exception {
        return BillingUtils.queryPurchases2(client);
    }
}
