/*
 * Runs IMAP IDLE on one folder in a background thread and stops it on request. startIdle cancels
 * any IDLE on the folder, pauses the path in the secondary service and starts a thread running the
 * IdleWaiter's loop. stopIdle2 sets the stopped flag, which that loop polls, and cancels the
 * current IDLE. The flag is read and written under the monitor's lock.
 */
package com.elmelia.second.imap;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.elmelia.utils.AppUtils;
import com.sun.mail.imap.ImapFolders;
import com.sun.mail.imap.IMAPFolder;

import javax.mail.Folder;

public class IdleMonitor {

	private String path;
	private String email;
	/**
	 * Once set true it stays true; no method clears it.
	 */
	private boolean stopped = false;
	private IdleWaiter waiter;
	private IMAPFolder folder;

	public IdleMonitor(String email, String path, Folder folder) {
		this.email = email;
		this.folder = (IMAPFolder) folder;
		this.path = path;

		waiter = new IdleWaiter(this, email, path, folder);
	}

	private void logIdle(String format, Object... args) {
		String message = format;
		if (args.length != 0) {
			message = String.format(format, args);
		}
		Track.me("Idle", "%s, %s", message, path);
	}

	public void startIdle() {
		ImapFolders.idleCancel(folder, false);

		// The path stays paused until the waiter's loop ends, which then resumes it.
		AppUtils.getSecondService2().pausePath(email, path);

		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				getWaiter(IdleMonitor.this).waitForIdle();
			}
		});
		Track.me("X1", "startIdle, email=<uncaptured>, path=%s", path);
	}

	public synchronized void stopIdle2() {
		logIdle("stopIdle()");
		stopped = true;
		IMAPFolder tmp = folder;
		if (tmp != null) {
			// The waiter's loop checks stopped before each sleep and before each idle(), so it
			// ends at its next check.
			ImapFolders.idleCancel(tmp, true);
		}
		Track.me("X1", "stopIdle, email=<uncaptured>, path=%s", path);
	}

	public synchronized boolean isStopped() {
		return stopped;
	}

	/**
	 * Gives the thread started in startIdle access to the waiter.
	 */
	static IdleWaiter getWaiter(IdleMonitor monitor) {
		return monitor.waiter;
	}

}
