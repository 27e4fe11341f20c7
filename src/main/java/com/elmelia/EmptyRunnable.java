/*
 * A Runnable whose run does nothing, for places that require a callback.
 */
package com.elmelia;

public class EmptyRunnable implements Runnable {
	@Override
	public void run() {

	}
}
