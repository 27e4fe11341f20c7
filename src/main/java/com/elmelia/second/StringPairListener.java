/*
 * Callback taking two strings, a and b, and returning nothing.
 */
package com.elmelia.second;

public interface StringPairListener {
	void handle(String a, String b);
}
