/*
 * Callback that receives a single int value.
 */
package com.elmelia;

public interface IntListener {
	void onValue(int a);
}
