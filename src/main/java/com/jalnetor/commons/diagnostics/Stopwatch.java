/*
 * Accumulates elapsed time over repeated start/stop pairs, keeping the last interval, the running
 * total and the number of completed intervals; begin and end are aliases for start and stop.
 */
package com.jalnetor.commons.diagnostics;

public class Stopwatch {

	private long startNanos;
	private long totalNanos;
	private boolean running;
	private long lastNanos;
	private int count;

	public long getLastMillis() {
		// Integer division truncates, e.g. 1,999,999 ns gives 1 ms.
		return lastNanos / 1000 / 1000;
	}

	public long getLastSeconds() {
		return getLastMillis() / 1000;
	}

	public int getCount() {
		return count;
	}

	public long getTotalMillis() {
		return totalNanos / 1000 / 1000;
	}

	public long getTotalNanos() {
		return totalNanos;
	}

	public long getTotalSeconds() {
		return getTotalMillis() / 1000;
	}

	/**
	 * Clears total and count but not lastNanos or running; while running, the current interval is
	 * then measured from this reset.
	 */
	public void reset() {
		startNanos = System.nanoTime();
		totalNanos = 0;
		count = 0;
	}

	public void start() {
		startNanos = System.nanoTime();
		running = true;
	}

	/**
	 * A stop with no start before it changes neither total nor count.
	 */
	public void stop() {
		if (!running)
			return;

		long now = System.nanoTime();
		lastNanos = now - startNanos;
		totalNanos += lastNanos;
		count++;
		running = false;
	}

	public void begin() {
		start();
	}

	public void end() {
		stop();
	}
}
