/*
 * Callback with two paths: save one attachment by index, or all.
 */
package com.elmelia.activity.messageactivity;

public interface OnMenuSaveAttachment {

	void onSave(int attachment);

	void onSaveAll();

}
