package com.jalnetor.commons;

/**
 * Stops a loop that should end by itself after at most limit rounds; check() throws on the round
 * past the limit.
 */
public class LoopGuard {
	private final int limit;
	private int count;

	public LoopGuard(int limit) {
		this.limit = limit;
	}

	public void check() {
		count++;
		if (count > limit) {
			throw new IllegalStateException("Loop ran more than " + limit + " times");
		}
	}
}
