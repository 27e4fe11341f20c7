/*
 * No-argument callback on the activity bus, subscribed to for snapshot changes.
 */
package com.elmelia.activity.messageslist;

public interface OnSnapshotChanged {
    void onChanged();
}
