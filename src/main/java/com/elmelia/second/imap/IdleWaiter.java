package com.elmelia.second.imap;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.connectionstatus.FailureListener;
import com.elmelia.utils.AppUtils;
import com.sun.mail.imap.IMAPFolder;

import javax.mail.Folder;

/**
 * Loops IMAP IDLE on a folder until its monitor is stopped or an error occurs.
 */
public class IdleWaiter {

	private IdleMonitor monitor;
	private String email;
	private String path;
	private IMAPFolder folder;

	public IdleWaiter(IdleMonitor idleMonitor, String email, String path, Folder folder) {
		monitor = idleMonitor;
		this.email = email;
		this.path = path;
		this.folder = (IMAPFolder) folder;
	}

	private void logIdle(String format, Object... args) {
		String message = format;
		if (args.length != 0) {
			message = String.format(format, args);
		}
		Track.me("Idle", "%s, %s", message, path);
	}

	public void waitForIdle() {
		try {
			while (true) {
				if (monitor.isStopped()) {
					break;
				}

				logIdle("wait before idle()");
				// Waits 10 seconds (10000 ms) before each idle call.
				Thread.sleep(10000);
				if (monitor.isStopped()) {
					break;
				}

				logIdle("idle()");
				folder.idle();
				logIdle("after idle()");
			}
		} catch (Exception e) {
			// Any exception, including an interrupt during the sleep, ends the loop. It reports a
			// failure for the account unless the monitor was stopped: its session is closed then, and
			// the account's current session is another one.
			Track.it(e);
			if (!monitor.isStopped()) {
				com.jalnetor.commons.utils.AppUtils.getSettingsProvider().getInstance(FailureListener.class).onFailure(email);
			}
		}
		logIdle("idle() terminated");

		// Runs on a normal stop and after a failure alike.
		AppUtils.getSecondService2().resumePath(email, path);
	}
}
