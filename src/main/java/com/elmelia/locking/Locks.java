package com.elmelia.locking;

/**
 * The filter lock under the name the filter saves read; the same object as
 * com.elmelia.cache2.Locks.filterLock.
 */
public class Locks {
	public static final Object FILTERS = com.elmelia.cache2.Locks.filterLock;
}
