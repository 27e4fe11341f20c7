/*
 * Declares a single no-argument callback, onComplete, for implementers to receive.
 */
package com.elmelia.second;

public interface CompletionListener {
	public void onComplete();
}
