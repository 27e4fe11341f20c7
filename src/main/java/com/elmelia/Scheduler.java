package com.elmelia;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One app-wide timer thread (a daemon) that runs TimerTasks once or repeatedly. Cancelling a
 * task removes it from the timer.
 */
public class Scheduler {
	private static Timer timer;

	private static synchronized Timer getTimer() {
		if (timer == null) {
			timer = new Timer("Scheduler", true);
		}
		return timer;
	}

	public static void schedule(TimerTask task, Date time) {
		getTimer().schedule(task, time);
	}

	public static void scheduleAt(TimerTask task, Date time) {
		schedule(task, time);
	}

	public static void schedule(TimerTask task, long delay) {
		getTimer().schedule(task, Math.max(0, delay));
	}

	public static void scheduleDelayed(TimerTask task, long delay) {
		schedule(task, delay);
	}

	public static void schedule(TimerTask task, long delay, long period) {
		getTimer().schedule(task, Math.max(0, delay), period);
	}
}
