/*
 * Callback for work run with no arguments and no result.
 */
package com.elmelia;

public interface Action {
	void execute();
}
