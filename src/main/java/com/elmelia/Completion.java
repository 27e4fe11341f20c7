/*
 * Callback interface with one no-argument method that signals an operation has finished.
 */
package com.elmelia;

public interface Completion {
	void onComplete();
}
