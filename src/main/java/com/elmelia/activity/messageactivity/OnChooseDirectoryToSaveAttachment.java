/*
 * Callback receiving an attachment index together with a chosen directory index.
 */
package com.elmelia.activity.messageactivity;

public interface OnChooseDirectoryToSaveAttachment {
	void onChoose(int attachmentIndex, int directoryIndex);

}
