/*
 * Keeps a bought flag for the configured SKUs. The flag is recomputed on a new thread at
 * construction and after every ChangeListener signal from the shared bus. load waits for the owned
 * subscriptions, keeps the matching ones, then announces the result to PluginCacheListener
 * subscribers. getState2 copies the flag into a fresh PluginState.
 */
package com.jalnetor.plugins.purchase;

import com.android.billingclient.api.Purchase;
import com.jalnetor.billing.v2.BillingManager;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.eventing.EventBus2;

import java.util.List;

public class PluginCache implements PurchaseCache {

	protected EventBus2 bus = new EventBus2();
	private List<String> skus;
	private boolean loaded;

	public PluginCache(List<String> skus) {
		this.skus = skus;
		// Subscribing before the first load means that a change arriving during that load starts
		// another one.
		subscribe();
		loadAsync2();
	}

	private static void logCache(String format, Object... args) {
		if (Track.isDisabled("Purchase")) {
			return;
		}

		Track.me("Purchase", "[PluginCache][tid=%s] %s", Thread.currentThread().getId(), String.format(format, args));
	}

	protected void load() {
		logCache("awaitLoad()");
		try {
			BillingManager billing = BillingManager.getInstance();

			List<Purchase> purchases = (List<Purchase>) AppUtils.awaitResult(billing.queryPurchases());

			List<Purchase> target = AppUtils.newArrayList();
			// A purchase is kept only when g() is 1 and its l() contains a configured SKU,
			// ignoring case; a purchase matching two SKUs is added twice.
			for (Purchase purchase : purchases) {
				if (purchase.g() != 1) {
					continue;
				}

				for (String sku : skus) {
					if (AppUtils.containsIgnoreCase(purchase.l(), sku)) {
						target.add(purchase);
					}
				}
			}

			// If any kept purchase has m() set, the queries below are skipped for every purchase.
			boolean anyFlagged = false;
			for (Purchase purchase : target) {
				anyFlagged |= purchase.m();
			}

			for (Purchase purchase : target) {
				if (!purchase.m() && !anyFlagged) {
					AppUtils.awaitResult(billing.queryPurchase(purchase));
				}
			}

			// Only emptiness matters: one or more matching purchases make the state bought.
			loaded = AppUtils.isNotEmptyList(target);
			notifyChanged();

		} catch (Throwable e) {
			// On failure the flag is cleared and no change notification is sent.
			Track.it(e);
			loaded = false;
		}
	}

	protected void subscribe() {
		BillingUtils.eventBus.subscribe(bus, new ChangeListener() {

			@Override
			public void onChanged() {
				onPurchasesChanged();
			}

		});
	}

	public void notifyChanged() {
		logCache("fire() / OnPluginCacheChanged");
		PluginCacheListener r = BillingUtils.eventBus.listeners(PluginCacheListener.class);
		r.onCacheChanged(this);
	}

	public List<String> getSkus() {
		return skus;
	}

	public synchronized PluginState getState2() {
		PluginState state = new PluginState();
		state.bought = loaded;

		logCache("getState() / %s", state);
		return state;
	}

	protected void loadAsync2() {
		logCache("loadAsync()");
		Runnable r = new Runnable() {

			@Override
			public void run() {
				load();
			}

		};
		ThreadUtils.startNamedThread(PluginCache.class.getName(), r);
	}

	protected void onPurchasesChanged() {
		logCache("onPurchasesCacheChanged()");
		loadAsync2();
	}

}
