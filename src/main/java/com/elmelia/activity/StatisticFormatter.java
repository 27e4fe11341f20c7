/*
 * Formats a provider's statistics as one line: id, requests, fills and failures, plus impressions
 * and lost impressions when the provider supports impressions.
 */
package com.elmelia.activity;

import com.jalnetor.ads.diagnostics.statistics.ProviderStatistic;

public class StatisticFormatter {

	public static String formatStatistic(ProviderStatistic s) {
		if (s.impressionsSupported) {
			return String.format("[%s] req: %s, fill: %s, bad: %s, imp: %s (lost: %s)", s.id, s.requests, s.loaded, s.failed, s.impressions, s.impressionsLost());
		} else {
			return String.format("[%s] req: %s, fill: %s, bad: %s", s.id, s.requests, s.loaded, s.failed);
		}
	}

}
