/*
 * Runs a subclass's keep-alive action periodically on a Timer owned by each instance. start2
 * schedules the action, and the first failure stops the repeating task. Failures that are not
 * connection errors are also reported to ErrorRegistry for the email.
 */
package com.elmelia.second;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ConnectionErrors;
import com.elmelia.ErrorRegistry;

import java.util.Timer;
import java.util.TimerTask;

import javax.mail.MessagingException;

public abstract class KeepAliveTimer {
	/**
	 * One Timer, and so one background thread, per instance, named after the concrete subclass.
	 */
	private Timer timer = new Timer(this.getClass().getName());

	private int intervalSeconds;
	private String email;

	public KeepAliveTimer(int intervalSeconds, String email) {
		this.intervalSeconds = intervalSeconds;
		this.email = email;

		log("interval (seconds) = " + intervalSeconds);
	}

	protected abstract void performKeepAlive() throws MessagingException;

	private void log(String message) {
		Track.it(String.format("%s, email = %s", message, email),
				"KeepAliveTimer");
	}

	public void cancel2() {
		log("cancel()");
		// After Timer.cancel the timer cannot schedule again, so calling start2 after cancel2
		// throws IllegalStateException.
		timer.cancel();
	}

	public void start2() {
		log("start()");

		// Integer.MAX_VALUE disables keep-alive: start2 then logs and schedules nothing.
		if (intervalSeconds == Integer.MAX_VALUE)
			return;

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				log("next iteration");
				try {
					performKeepAlive();
				} catch (MessagingException e) {
					log("MessagingException, " + e.getMessage());
					// Cancels only this task; the Timer itself is left running.
					this.cancel();
				} catch (RuntimeException e) {
					log("RuntimeException, " + e.getMessage());
					if (ConnectionErrors.isConnectionError(e)) {
						this.cancel();
					} else {
						ErrorRegistry errorReporter = DependencyLocator
								.getInstance3(ErrorRegistry.class);
						String message = "Keep alive timer.";
						errorReporter.setUnknownError(e, message, email);
						this.cancel();
					}
				}
			}
		};

		// For intervalSeconds 30 this gives 30000 ms, used both as the delay before the first run
		// and as the period.
		long interval = intervalSeconds * 1000;
		timer.schedule(task, interval, interval);
	}

}
