/*
 * Counts per-provider ad events (requests, impressions, loads, failures, renders and clicks), plus
 * global rotation and rollover totals, in a process-wide singleton. Each static recorder looks up
 * the provider's ProviderStatistic, creating it on first use, and bumps one field. All recorders
 * except impressionsSupported and fetchedButNoScreen then fire OnAdStatisticChanged on the bus.
 * set swaps the singleton, and setProviders rebuilds the map from a list keyed by provider id.
 */
package com.jalnetor.ads;

import com.jalnetor.commons.utils.Selectors;
import com.jalnetor.commons.utils.Utils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdStatistic {
	private Map<String, ProviderStatistic> providers = Utils.newMap();

	private static AdStatistic _obj = new AdStatistic();

	public int rotateAd;
	public int rollover;

	public static AdStatistic get() {
		return _obj;
	}

	public static void set(AdStatistic o) {
		_obj = o;
	}

	/**
	 * Creates and stores a zero-count entry the first time an id is seen, so recorders can
	 * increment without a null check.
	 */
	public synchronized ProviderStatistic get(String id) {

		AdStatistic s = AdStatistic.get();
		ProviderStatistic stat = s.providers.get(id);

		if (stat == null) {
			stat = new ProviderStatistic(id);
			s.providers.put(id, stat);
		}

		return stat;
	}

	public synchronized Set<String> getIds() {
		return Utils.toSet(providers.keySet());
	}

	public static void request(String id) {
		getById(id).requests++;

		fireChanged(id);
	}

	public static void impression(String id) {
		getById(id).impressions++;

		fireChanged(id);
	}

	public static void fetched(String id) {
		getById(id).loaded++;

		fireChanged(id);
	}

	public static void failed(String id) {

		getById(id).failed++;

		// A failure while the network is down is counted in both failed and networkIsDown.
		if (Utils.getNetwork().isDown()) {
			getById(id).networkIsDown++;
		}

		fireChanged(id);
	}

	public static void rendered(String id) {
		getById(id).rendered++;

		fireChanged(id);
	}

	public static void clicked(String id) {
		getById(id).clicked++;

		fireChanged(id);
	}

	public static void impressionsSupported(String id) {
		getById(id).impressionsSupported = true;
	}

	public static void fetchedButNoScreen(String id) {
		getById(id).fetchedButNoScreen++;
	}

	public static void rotateAd() {
		get().rotateAd++;

		fireChanged();
	}

	public static void rollover() {
		get().rollover++;

		fireChanged();
	}

	private static ProviderStatistic getById(String id) {
		AdStatistic s = get();
		return s.get(id);
	}

	private static void fireChanged(String providerId) {
		Utils.getBus().get(OnAdStatisticChanged.class).onChanged(providerId);
	}

	private static void fireChanged() {
		Utils.getBus().get(OnAdStatisticChanged.class).onChanged();
	}

	public void setProviders(List<ProviderStatistic> list) {
		providers = Utils.toMap(list, Selectors.providerId);
	}
}
