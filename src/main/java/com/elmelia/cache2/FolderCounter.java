package com.elmelia.cache2;

/**
 * The lock that guards the local message stores, their uid bookkeeping and row tracking, so that
 * a change and its tracking update are seen together.
 */
public class FolderCounter {
	public static final Object lock = new Object();
	public static final Object LOCK = lock;
}
