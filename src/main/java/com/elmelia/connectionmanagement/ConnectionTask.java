/*
 * Base for background jobs that act on one account's connection through a ServiceFacade and wait
 * for the result. Subclasses add doWork and call ensureConnectionWithWait from it.
 */
package com.elmelia.connectionmanagement;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.MailMessage;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.commons.async.BackgroundJob;
import com.elmelia.second.AccountFlagSets;

public abstract class ConnectionTask extends BackgroundJob {
	/**
	 * Passed in by the creator; this base class only stores it for subclasses.
	 */
	protected ConnectionController connectionManager;
	protected String email;
	protected AccountFlagSets mailboxHandle;
	protected ServiceFacade channel;

	public ConnectionTask(ConnectionController connectionManager, String email, AccountFlagSets mailboxHandle) {
		this.email = email;
		this.mailboxHandle = mailboxHandle;
		this.connectionManager = connectionManager;
	}

	/**
	 * An InterruptedException is rethrown as RuntimeException, so BackgroundJob.runTask catches it
	 * and routes it to onFailure.
	 */
	private void sendAndWait(MailMessage m) {
		try {
			getChannel().syncCall2(m);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Created on first use and reused afterwards, so every call from one task goes through the
	 * same facade.
	 */
	private ServiceFacade getChannel() {
		if (channel == null) {
			channel = new ServiceFacade(email);
		}
		return channel;
	}

	/**
	 * Formats only when arguments are given, so a message with no arguments is logged as written,
	 * including any percent signs.
	 */
	private void log(String format, Object... values) {
		if (values.length != 0) {
			format = String.format(format, values);
		}
		Track.me("ConnectionManagement", "%s, email = %s", format, email);
	}

	/**
	 * Blocks the job's thread in syncCall2 until the ensure-connection command returns or is
	 * interrupted.
	 */
	protected void ensureConnectionWithWait() {
		log("ensureConnection (with wait)");
		MailMessage m = TaskFactory2.ensureConnection();
		sendAndWait(m);
	}
}
