/*
 * Callback with no arguments, fired when an observed value changes.
 */
package com.elmelia;

public interface ObservedValueChangeListener {

	void onChanged();

}
