/*
 * Callback that hands one string to the implementer through onString.
 */
package com.elmelia;

public interface StringListener {
	void onString(String keywords);
}
