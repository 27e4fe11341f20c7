package com.elmelia.cache2;

/**
 * Locks shared by the caches.
 */
public class Locks {
	/**
	 * Guards the stored folder filters and their cached copies.
	 */
	public static final Object filterLock = new Object();
}
