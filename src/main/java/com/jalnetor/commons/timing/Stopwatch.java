package com.jalnetor.commons.timing;

/**
 * Measures from its creation until stop(); elapsed() reads the time so far while it runs.
 */
public class Stopwatch {
	private final long start = System.currentTimeMillis();
	private long end = -1;

	public void stop() {
		end = System.currentTimeMillis();
	}

	/**
	 * Milliseconds.
	 */
	public long elapsed() {
		return (end == -1 ? System.currentTimeMillis() : end) - start;
	}
}
