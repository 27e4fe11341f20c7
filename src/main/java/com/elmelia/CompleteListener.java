/*
 * Declares a no-argument callback, onComplete, used to tell a listener that work finished.
 */
package com.elmelia;

public interface CompleteListener {
	public void onComplete();
}
