/*
 * Runs a Runnable once at a date or repeatedly on its own java.util.Timer; cancel stops both the
 * timer and any later run.
 */
package com.jalnetor.commons.protection;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RunnableTimer {
	
	private Timer timer = new Timer();
	private Runnable action;
	private TimerTask timerTask;
	private boolean cancelled = false;
	
	public RunnableTimer(Runnable action) {
		this.action = action;
		timerTask = new TimerTask() {
			@Override
			public void run() {
				fire();
			}
		};
	}

	private void fire() {
		// Sharing this lock with cancel means that once cancel returns, the action cannot start.
		synchronized (this) {
			if (cancelled) {
				return;
			}
			
			action.run();
		}
	}
	
	public void cancel() {
		synchronized (this) {
			timer.cancel();
			cancelled = true;
		}
	}

	public void scheduleRepeating(long delay, long period) {
		timer.schedule(timerTask, delay, period);
	}

	public void scheduleAt(Date when) {
		timer.schedule(timerTask, when);
	}
}
