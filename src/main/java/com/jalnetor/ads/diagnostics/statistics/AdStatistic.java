/*
 * Collects ad diagnostics for each provider id in one process-wide AdStatistic, held in a static
 * field that set can replace. Static event methods such as request, failed and clicked look up
 * that id's ProviderStatistic, which is created on first use. Each then bumps a counter and tells
 * the OnAdStatisticChanged instance obtained from the settings provider. The rollover and rotateAd
 * counters live on AdStatistic itself and fire the notification that carries no id.
 */
package com.jalnetor.ads.diagnostics.statistics;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ProviderKeys;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdStatistic {

	// /////////////
	// SINGLETON //
	// /////////////

	private static AdStatistic instance = new AdStatistic();

	public static AdStatistic get() {
		return instance;
	}

	/**
	 * Replacing the instance swaps the counters seen by every static method, since they all reach
	 * the data through get().
	 */
	public static void set(AdStatistic statistic) {
		instance = statistic;
	}

	// ////////////////
	// UPDATE RATES //
	// ////////////////

	private static void fireChanged(final String id) {
		final OnAdStatisticChanged listener = AndroidUtils.getSettingsProvider().getInstance(OnAdStatisticChanged.class);
		listener.onChanged(id);
	}

	private static void fireChanged() {
		final OnAdStatisticChanged listener = AndroidUtils.getSettingsProvider().getInstance(OnAdStatisticChanged.class);
		listener.onChanged();
	}

	public static void impression(String id) {
		getById(id).impressions++;
		fireChanged(id);
	}

	/**
	 * Only sets a flag and, unlike the counters, sends no change notification.
	 */
	public static void impressionsSupported(String id) {
		getById(id).impressionsSupported = true;
	}

	public static void clicked(String id) {
		getById(id).clicked++;
		fireChanged(id);
	}

	public static void rendered(String id) {
		getById(id).rendered++;
		fireChanged(id);
	}

	public static void failed(String id) {
		getById(id).failed++;
		// Network state is read at the moment of failure, so networkIsDown counts the subset of
		// failures that happened while offline.
		if (AndroidUtils.getNetworkHelper().isOffline())
			getById(id).networkIsDown++;
		fireChanged(id);
	}

	/** Ad data fetched, but screen didn't appeared. */
	public static void fetchedButNoScreen(String id) {
		getById(id).fetchedButNoScreen++;
	}

	public static void fetched(String id) {
		getById(id).loaded++;
		fireChanged(id);
	}

	public static void request(String id) {
		getById(id).requests++;
		fireChanged(id);
	}

	public static void rollover() {
		get().rollover++;
		fireChanged();
	}

	public static void rotateAd() {
		get().rotateAd++;
		fireChanged();
	}

	private Map<String, ProviderStatistic> providers = AndroidUtils.newHashMap();

	public synchronized Set<String> getIds() {
		return AndroidUtils.copySet(providers.keySet());
	}

	/**
	 * Reads and fills the map of the current singleton from get(), not this object's map. A new
	 * entry is created and stored the first time an id is seen, so callers never get null.
	 */
	public synchronized ProviderStatistic get(String id) {
		AdStatistic statistic = get();
		ProviderStatistic providerStatistic = statistic.providers.get(id);

		if (providerStatistic == null)
			statistic.providers.put(id, providerStatistic = new ProviderStatistic(id));

		return providerStatistic;
	}

	private static ProviderStatistic getById(String id) {
		return get().get(id);
	}

	public void setProviders(List<ProviderStatistic> providers) {
		this.providers = AndroidUtils.indexByKeyIterable(providers, ProviderKeys.ID);
	}

	// //////////////
	// Counters //
	// //////////////

	public int rollover;
	public int rotateAd;
}
