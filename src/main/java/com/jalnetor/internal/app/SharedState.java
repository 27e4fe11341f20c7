/*
 * Process-wide mutable holders kept in public static fields. Any code can read and change them,
 * and they have no synchronization.
 */
package com.jalnetor.internal.app;

public class SharedState {

	/**
	 * Two independent public counters that start at zero.
	 */
	public static class CounterPair {
		public int first;
		public int second;
	}

	public static class EmptyHolder {
	}

	/**
	 * A single public counter that starts at zero.
	 */
	public static class CounterHolder {
		public int value;
	}

	public static CounterPair pairState = new CounterPair();
	public static EmptyHolder emptyHolder = new EmptyHolder();
	public static CounterHolder counterHolder = new CounterHolder();
}
