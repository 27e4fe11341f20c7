package com.elmelia;

/**
 * Callback receiving an action, its code and an item reference.
 */
public interface ResultCallback {

	void onResult(String action, String actionCode, ItemRef itemRef);

}
