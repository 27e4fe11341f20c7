/*
 * Lets a thread block until a task completes: onComplete stores the result and opens a one-shot
 * latch, after which await returns and getResult yields the stored task.
 */
package com.elmelia.channels;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.MailMessage;

import java.util.concurrent.CountDownLatch;

public class SyncCallback implements PreservingTaskCallback {
	private MailMessage result;
	private CountDownLatch latch = new CountDownLatch(1);

	@Override
	public void onComplete(MailMessage task) {
		Track.it("********* onTaskComplete", "Channel");
		setResult(task);
	}

	public MailMessage getResult() {
		return result;
	}

	protected void setResult(MailMessage result) {
		this.result = result;
		latch.countDown();
	}

	public void await() throws InterruptedException {
		latch.await();
	}
}
