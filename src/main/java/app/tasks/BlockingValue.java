/*
 * Hands one value from a setter thread to waiting threads. await blocks, without reacting to
 * interrupts, until set counts the one-shot latch down, after which get returns the stored value.
 */
package app.tasks;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.concurrent.CountDownLatch;

public class BlockingValue<T> {
	public static <T> BlockingValue<T> create() {
		return new BlockingValue<T>();
	}

	private volatile T value;
	private CountDownLatch latch;

	public BlockingValue() {
		latch = new CountDownLatch(1);
	}

	public void await() {
		AndroidUtils.awaitUninterruptibly(latch);
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		// The value is stored before countDown so that a thread released from await reads it.
		this.value = value;
		latch.countDown();
	}
}
