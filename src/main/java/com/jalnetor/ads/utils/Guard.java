/*
 * Returns false only on its first call; synchronized, so one caller wins.
 */
package com.jalnetor.ads.utils;

public class Guard {
	private boolean _invoked = false;

	public synchronized boolean forbidDuplicateCallbacks() {
		if (_invoked) {
			return true;
		}

		_invoked = true;
		return false;
	}
}
