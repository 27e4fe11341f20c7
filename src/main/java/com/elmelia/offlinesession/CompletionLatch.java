/*
 * One-shot signal: await blocks on a single-count latch until release counts it down.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.concurrent.CountDownLatch;

public class CompletionLatch {

	private CountDownLatch latch = new CountDownLatch(1);

	public void await() {
		AndroidUtils.awaitUninterruptibly(latch);
	}

	public void release() {
		latch.countDown();
	}

}
