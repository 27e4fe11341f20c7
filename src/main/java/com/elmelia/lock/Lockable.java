/*
 * Contract for objects that report whether the app is locked.
 */
package com.elmelia.lock;

public interface Lockable {
	public boolean isLocked();
}
