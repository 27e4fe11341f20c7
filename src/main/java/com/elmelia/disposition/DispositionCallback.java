/*
 * Callback with a single no-argument method that signals completion.
 */
package com.elmelia.disposition;

public interface DispositionCallback {
	void onComplete();
}
