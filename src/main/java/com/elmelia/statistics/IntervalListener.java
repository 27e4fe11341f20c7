/*
 * Passes each statistic interval notification to its AdsStatisticScheduler, which saves the value
 * only when it differs.
 */
package com.elmelia.statistics;

import com.jalnetor.ads.diagnostics.statistics.OnStatisticInterval;

class IntervalListener implements OnStatisticInterval {
	final AdsStatisticScheduler scheduler;

	IntervalListener(AdsStatisticScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void onInterval(int interval) {
		AdsStatisticScheduler.onIntervalChanged(scheduler, interval);
	}
}
