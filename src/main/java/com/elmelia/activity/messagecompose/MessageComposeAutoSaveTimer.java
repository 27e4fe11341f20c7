/*
 * Schedules a repeating task on a java.util.Timer that asks the bus for an OnAutoSaveTimer and
 * calls its onTimer. Ticks run on the Timer's background thread, not the UI thread.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.ActivityEventBus;

import java.util.Timer;
import java.util.TimerTask;

public class MessageComposeAutoSaveTimer {
	private ActivityEventBus _bus;
	private Timer _timer = new Timer();
	private boolean _cancelled = false;

	public MessageComposeAutoSaveTimer(ActivityEventBus bus) {
		_bus = bus;
	}

	public void start() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				onTimer();
			}
		};

		// 50 * 1000 ms, so the first tick comes 50 seconds after start and then every 50 seconds.
		int interval = 50 * 1000;
		_timer.schedule(task, interval, interval);
	}

	public void cancel() {
		_timer.cancel();
		// Timer.cancel does not stop a task that is already running, so the flag stops a tick in
		// progress from firing once cancel has returned.
		_cancelled = true;
	}

	private void onTimer() {
		if (!_cancelled) {
			OnAutoSaveTimer tmp = _bus.fire(OnAutoSaveTimer.class);
			tmp.onTimer();
		}
	}
}
