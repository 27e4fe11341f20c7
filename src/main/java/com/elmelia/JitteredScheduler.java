/*
 * Hands a TimerTask to Scheduler with a first run 5 to 14 minutes away, picked by a Random seeded
 * from the current time, and then repeats it either daily or a given number of times per day.
 */
package com.elmelia;

import com.jalnetor.commons.utils.DateUtils;

import java.util.Date;
import java.util.Random;
import java.util.TimerTask;

public class JitteredScheduler {

	public static void scheduleTimesPerDay(int timesPerDay, TimerTask timerTask) {

		long minute = 1000 * 60;
		Date now = DateUtils.now();
		Random random = new Random(now.getTime());
		int minutes = random.nextInt(10);
		minutes += 5;

		long delay = minutes * minute;
		// The day in ms is split evenly, so 4 per day gives 21,600,000 ms (6 hours); integer
		// division truncates, and 0 throws ArithmeticException.
		long period = 86400000 / timesPerDay;

		Scheduler.schedule(timerTask, delay, period);
	}

	public static void scheduleDaily(TimerTask timerTask) {

		long minute = 1000 * 60;
		Date now = DateUtils.now();
		Random random = new Random(now.getTime());
		int minutes = random.nextInt(10);
		minutes += 5;

		long delay = minutes * minute;
		long period = 86400000;

		Scheduler.schedule(timerTask, delay, period);
	}
}
