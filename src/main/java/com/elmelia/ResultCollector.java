package com.elmelia;

import com.elmelia.channels.SyncCallback;

/**
 * A task callback whose getResult waits for the reply.
 */
public class ResultCollector extends SyncCallback {
	@Override
	public MailMessage getResult() {
		try {
			await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return super.getResult();
	}
}
