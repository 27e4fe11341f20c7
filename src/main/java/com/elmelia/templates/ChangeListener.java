/*
 * Callback fired when stored quick responses have been saved or removed.
 */
package com.elmelia.templates;

public interface ChangeListener {
	void onChanged();
}
