/*
 * Callback with one no-argument method, invoked when something has changed.
 */
package com.elmelia;

public interface OnChangeListener {
	void onChanged();
}
