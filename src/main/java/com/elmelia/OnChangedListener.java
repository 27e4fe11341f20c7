/*
 * Callback interface with one no-argument method that reports a change.
 */
package com.elmelia;

public interface OnChangedListener {
	void onChanged();
}
