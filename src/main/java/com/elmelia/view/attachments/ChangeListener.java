/*
 * Callback with no arguments, signalling that something changed.
 */
package com.elmelia.view.attachments;

public interface ChangeListener {
	void onChanged();
}
