/*
 * Callback with no arguments, invoked as onChanged.
 */
package com.jalnetor.fast.prototype.nav;

public interface OnNavUpdateListener {
	void onChanged();
}
