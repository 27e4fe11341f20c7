/*
 * Plain per-provider counters, updated through AdStatistic's static event methods.
 */
package com.jalnetor.ads.diagnostics.statistics;

public class ProviderStatistic {

	public ProviderStatistic(String id) {
		this.id = id;
	}

	public String id;

	public int requests;

	public int failed;
	public int networkIsDown;

	public int loaded;
	public int fetchedButNoScreen;

	public boolean impressionsSupported;
	public int impressions;
	public int rendered;

	/** Нажатий. */
	public int clicked;

	/**
	 * Counts loads that were not followed by an impression; for example, 5 loaded and 3
	 * impressions gives 2.
	 */
	public int impressionsLost() {
		return loaded - impressions;
	}
}
