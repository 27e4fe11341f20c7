/*
 * Action with no arguments and no result, run through perform().
 */
package com.elmelia;

public interface VoidAction {
	void perform();
}
