/*
 * Callback with no arguments signalling that composing is done.
 */
package com.elmelia.activity.messagecompose;

public interface ComposeDoneListener {

	void onDone();

}
