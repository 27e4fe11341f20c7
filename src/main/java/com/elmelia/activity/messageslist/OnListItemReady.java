/*
 * Bus callback carrying the list index of a row ready to be redrawn.
 */
package com.elmelia.activity.messageslist;

public interface OnListItemReady {
    void onItemReady(int index);
}
