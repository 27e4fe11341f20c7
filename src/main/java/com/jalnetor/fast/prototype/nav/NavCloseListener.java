/*
 * Callback named dismiss, taking no arguments and returning nothing.
 */
package com.jalnetor.fast.prototype.nav;

public interface NavCloseListener {
	void dismiss();
}
