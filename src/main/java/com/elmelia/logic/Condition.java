/*
 * Boolean value that can be read and observed through change listeners.
 */
package com.elmelia.logic;

public interface Condition {
	void addListener(ValueListener listener);

	boolean getValue();
}
