/*
 * A callback with a single method that receives one string.
 */
package com.elmelia;

public interface ReadOnOtherDeviceListener {
	void accept(String s);
}
