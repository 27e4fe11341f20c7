/*
 * Hands a Runnable to another execution context to run later.
 */
package com.elmelia.channels;

public interface Poster {
	void send2(Runnable runnable);
}
