/*
 * Declares a single callback, toggle, with no arguments and no result.
 */
package com.jalnetor.ads.mode;

public interface IAdModeToggle {
	void toggle();
}
