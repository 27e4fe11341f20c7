package com.jalnetor.commons;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids unique within the process, counting up from 1.
 */
public class Ids {
	private static final AtomicInteger last = new AtomicInteger();

	public static int newId() {
		return last.incrementAndGet();
	}

	public static int next() {
		return newId();
	}

	public static int a() {
		return newId();
	}
}
