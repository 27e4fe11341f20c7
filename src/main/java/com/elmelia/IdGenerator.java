/*
 * Returns ids counting up from 1; the method is synchronized so concurrent callers get distinct
 * values.
 */
package com.elmelia;

public class IdGenerator {
	private static int counter = 1;

	public synchronized static long nextId() {
		return counter++;
	}
}
