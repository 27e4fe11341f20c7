package com.elmelia.calling;

import java.util.concurrent.CountDownLatch;

/**
 * A value that another thread delivers. onSuccess records the value, onError the failure, and
 * onFinally (or onError) releases the thread waiting in await.
 */
public class BlockingResult {
	private final CountDownLatch done = new CountDownLatch(1);
	private volatile Object value;
	private volatile Exception error;

	public void onSuccess(Object value) {
		this.value = value;
	}

	public void onError(Exception error) {
		this.error = error;
		done.countDown();
	}

	public void onFinally() {
		done.countDown();
	}

	/**
	 * Waits for the result; a recorded failure is thrown here.
	 */
	public Object await() throws Exception {
		done.await();
		if (error != null) {
			throw error;
		}
		return value;
	}
}
