/*
 * Callback named confirm, taking no arguments and returning nothing.
 */
package com.jalnetor.fast.prototype.nav;

public interface NavConfirmListener {
	void confirm();
}
