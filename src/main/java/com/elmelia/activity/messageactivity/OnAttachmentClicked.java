/*
 * Single-method callback receiving the position of a clicked attachment.
 */
package com.elmelia.activity.messageactivity;

public interface OnAttachmentClicked {
	void onClicked(int index);
}
