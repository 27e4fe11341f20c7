/*
 * Callback that receives a single result value of any type.
 */
package com.elmelia;

public interface ObjectCallback {
	void onValue(Object value);
}
