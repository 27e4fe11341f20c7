/*
 * A process-wide counter beside a shared ReentrantReadWriteLock; locking and counting are separate
 * calls. Callers must pair each lock with its unlock on the same thread, and increment and
 * getCount take no lock themselves.
 */
package com.elmelia;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ReadWriteCounter {

	private static ReadWriteLock lock = new ReentrantReadWriteLock();
	private static int count;

	public static int getCount() {
		return ReadWriteCounter.count;
	}

	public static void lockRead() {
		lock.readLock().lock();
	}

	public static void unlockRead() {
		lock.readLock().unlock();
	}

	public static void increment() {
		ReadWriteCounter.count += 1;
	}

	public static void lockWrite() {
		lock.writeLock().lock();
	}

	public static void unlockWrite() {
		lock.writeLock().unlock();
	}

}
