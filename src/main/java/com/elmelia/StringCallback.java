/*
 * Callback that receives a single string value.
 */
package com.elmelia;

public interface StringCallback {
	void onValue(String value);
}
