/*
 * Callback that performs an action, taking no arguments.
 */
package com.jalnetor.fast.prototype.nav;

public interface NavActionListener {
	void perform();
}
