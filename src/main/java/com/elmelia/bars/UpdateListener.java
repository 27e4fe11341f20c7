/*
 * Callback with no arguments that OneTimeErrorBar uses to learn its shared error changed.
 */
package com.elmelia.bars;

public interface UpdateListener {
	void onUpdate();
}
