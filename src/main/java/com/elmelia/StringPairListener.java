/*
 * Callback that receives two strings, a primary and a secondary text.
 */
package com.elmelia;

public interface StringPairListener {
	void accept(String primaryText, String secondaryText);
}
