/*
 * Lets a worker thread park in await until another thread calls pause, which then blocks until
 * wake is called. pause returns at once unless await has run since the last pause.
 */
package com.elmelia;

public class PauseSignal {
	private volatile boolean paused;
	private volatile boolean resumed;
	private Object lock = new Object();
	private Object waitLock = new Object();

	public void await() throws InterruptedException {
		synchronized (this) {
			resumed = true;
		}
		synchronized (waitLock) {
			while (!paused)
				waitLock.wait();
			paused = false;
		}
	}

	public void wake() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void pause() throws InterruptedException {
		synchronized (this) {
			if (!resumed)
				return;
			resumed = false;
		}
		synchronized (lock) {
			synchronized (waitLock) {
				paused = true;
				waitLock.notifyAll();
			}
			lock.wait();
		}
	}

}
