/*
 * Callback interface with a single no-argument onClear method.
 */
package com.elmelia.activity.messageslist;

public interface OnMenuClearCheckBoxes {
    void onClear();
}
