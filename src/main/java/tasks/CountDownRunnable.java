package tasks;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A runnable to be run once per expected completion; the last run hands over to the final
 * runnable. With a count of zero or less the final runnable runs on the first call.
 */
public class CountDownRunnable implements Runnable {
	private final AtomicInteger remaining;
	private final Runnable onDone;

	public CountDownRunnable(int count, Runnable onDone) {
		this.remaining = new AtomicInteger(count);
		this.onDone = onDone;
	}

	@Override
	public void run() {
		if (remaining.decrementAndGet() <= 0 && onDone != null) {
			onDone.run();
		}
	}
}
