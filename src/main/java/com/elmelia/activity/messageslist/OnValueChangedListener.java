/*
 * Callback that receives a uid and an untyped value that changed for it.
 */
package com.elmelia.activity.messageslist;

public interface OnValueChangedListener {
	void onValueChanged(String uid, Object json);
}
