/*
 * Declares a callback that takes no arguments, returns nothing, and is run through execute.
 */
package com.elmelia;

public interface Action2 {
	void execute();
}
