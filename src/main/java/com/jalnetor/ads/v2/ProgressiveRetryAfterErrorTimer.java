/*
 * Uses the same delay sequence as the interval class (1, 2, 5 and 15 minutes, then 15 after that)
 * but also schedules the work itself. Each schedule() call uses up one interval and hands the task
 * to Scheduler to run at now plus that many minutes. reset() makes the next call wait 1 minute
 * again.
 */
package com.jalnetor.ads.v2;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.Scheduler;

import java.util.Date;
import java.util.List;
import java.util.TimerTask;

public class ProgressiveRetryAfterErrorTimer {
	private List<Integer> minutes = AppUtils.listOfArray(1, 2, 5, 15);
	private int pointer = 0;

	public void reset() {
		pointer = 0;
	}

	/**
	 * For example, three calls with no reset in between schedule tasks 1, 2 and 5 minutes after
	 * their own calls.
	 */
	public void schedule(TimerTask task) {
		int intervalInMinutes = takeNextIntervalInMinutes();
		Date openAt = DateUtils.certainMinutesLater(intervalInMinutes);
		Scheduler.schedule(task, openAt);
	}

	public int takeNextIntervalInMinutes() {
		int intervalInMinutes;

		if (pointer < minutes.size()) {
			intervalInMinutes = minutes.get(pointer++);
		} else {
			intervalInMinutes = AppUtils.lastOfList(minutes);
		}

		return intervalInMinutes;
	}
}
