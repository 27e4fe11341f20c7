/*
 * No-argument change callback; SenderLookup implements it to drop its cache.
 */
package com.elmelia.spam;

public interface ChangeListener {
	void onChanged();
}
