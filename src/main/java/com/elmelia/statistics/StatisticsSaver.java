/*
 * Turns the shared UsageStatistics instance into its JSON string and saves it in a copy of the app
 * preferences. saveIfEnabled skips this when isEnabledByDefault returns true. Any failure is
 * logged through Track and not rethrown.
 */
package com.elmelia.statistics;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.preferences.Preferences;

public class StatisticsSaver {
	public static void saveIfEnabled() {
		if (com.elmelia.utils.AppUtils.isEnabledByDefault())
			return;
		doSave();
	}

	private static void doSave() {
		logDebug("[saveStatistic]");
		try {
			Preferences copy = Preferences.getCopy();
			copy.statistic = UsageStatistics.getInstance().toJsonString();
			copy.saveAll();
			logDebug("[saveStatistic] done");
		} catch (Exception e) {
			Track.it(e);
		}
	}

	private static void logDebug(String format, Object... args) {
		if (Track.isDisabled("AdsStatistic"))
			return;
		Track.me("AdsStatistic", format, args);
	}
}
