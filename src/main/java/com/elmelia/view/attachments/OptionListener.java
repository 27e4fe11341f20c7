/*
 * Callback receiving a single integer option value.
 */
package com.elmelia.view.attachments;

public interface OptionListener {
	void onOption(int value);
}
