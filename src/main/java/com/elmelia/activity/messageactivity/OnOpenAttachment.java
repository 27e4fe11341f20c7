/*
 * Single-method callback receiving the index of an attachment to open.
 */
package com.elmelia.activity.messageactivity;

public interface OnOpenAttachment {
	void onOpen(int index);
}
