/*
 * Fires a CompletionCallback event on the shared event bus every 50 seconds, first 50 seconds
 * after start(), until cancel() is called. The volatile flag makes a tick that reaches fireSave
 * after cancel() return without firing. The timer cannot be started again after cancel().
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.AppEventBus;

import java.util.Timer;
import java.util.TimerTask;

public class AutoSaveTimer {
	private AppEventBus container;
	private Timer timer = new Timer(getClass().getName());
	private volatile boolean cancelled = false;

	public AutoSaveTimer(AppEventBus container) {
		this.container = container;
	}

	private void fireSave() {
		if (cancelled) {
			return;
		}

		CompletionCallback c = container.<CompletionCallback> fire(CompletionCallback.class);
		c.onCompleted();
	}

	public void cancel() {
		cancelled = true;
		timer.cancel();
	}

	public void start() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				fireSave();
			}
		};
		// Used as both the initial delay and the repeat period, in milliseconds.
		long period = 50000;
		timer.schedule(task, period, period);
	}
}
