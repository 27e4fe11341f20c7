/*
 * Stores the statistic submit interval in preferences and drives ping submission.
 * submitAndReschedule sends a ping statistic, saves the submit time, and then calls scheduleNext.
 * The next run is due now when there is no usable past submit date. Otherwise it is due that many
 * interval days after the last submit. The static methods let IntervalListener and the timer task
 * reach the private instance methods.
 */
package com.elmelia.statistics;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.Scheduler;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;

import java.util.Date;
import java.util.TimerTask;

import my.org.json.JSONObject;

public class AdsStatisticScheduler {

	private EventBus2 bus;

	public AdsStatisticScheduler() {
		bus = AppUtils.newEventBus();
	}

	public void start() {
	}

	static void onIntervalChanged(AdsStatisticScheduler adsStatisticScheduler, int interval) {
		adsStatisticScheduler.applyInterval(interval);
	}

	private void applyInterval(int interval) {
		logDebug("[onStatisticInterval] %s", interval);
		Preferences preferences = Preferences.getCurrent();
		// An unchanged interval returns early, so no preference write happens.
		if (preferences.statisticSubmitInterval == interval)
			return;
		saveInterval(interval);
	}

	private void saveInterval(int statisticSubmitInterval) {
		// Changes a copy from getCopy and saves that copy, rather than editing the object returned
		// by getCurrent.
		Preferences preferences = Preferences.getCopy();
		preferences.statisticSubmitInterval = statisticSubmitInterval;
		preferences.save();
	}

	private void logDebug(String format, Object... args) {
		if (Track.isDisabled("AdsStatistic"))
			return;
		Track.me("AdsStatistic", format, args);
	}

	static void onSubmitTimer(AdsStatisticScheduler adsStatisticScheduler) {
		adsStatisticScheduler.submitAndReschedule();
	}

	private void submitAndReschedule() {
		JSONObject json = com.elmelia.utils.AppUtils.buildJson("name", "ping");
		StatisticsSubmitter.sendStatistic(json);
		Preferences preferences = Preferences.getCopy();
		preferences.statisticSubmitDate = DateUtils.now();
		preferences.save();
		scheduleNext();
	}

	private void scheduleNext() {
		Preferences preferences = Preferences.getCurrent();
		Date last = preferences.statisticSubmitDate;
		Date now = DateUtils.now();
		// A submit date in the future is treated as never submitted
		if (DateUtils.gt(last, now))
			last = null;
		// Example: a last submit on day 1 with an interval of 7 schedules the next run on day 8. A
		// missing date, or one ahead of now, schedules the run immediately.
		Date at;
		if (last == null)
			at = now;
		else
			at = DateUtils.certainDaysLater(last, preferences.statisticSubmitInterval);
		Scheduler.schedule(new TimerTask() {
			@Override
			public void run() {
				AdsStatisticScheduler.onSubmitTimer(AdsStatisticScheduler.this);
			}
		}, at);
	}
}
