/*
 * Callback interface with one no-argument onChanged method.
 */
package com.elmelia;

public interface ChangeListener2 {
	void onChanged();
}
