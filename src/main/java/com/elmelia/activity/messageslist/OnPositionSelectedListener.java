/*
 * Callback that receives the index of the selected position.
 */
package com.elmelia.activity.messageslist;

public interface OnPositionSelectedListener {
	void onPositionSelected(int i);
}
