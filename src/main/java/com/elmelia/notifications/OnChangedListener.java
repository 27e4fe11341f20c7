/*
 * Callback that receives the object that changed and an event argument.
 */
package com.elmelia.notifications;

public interface OnChangedListener {
    void onChanged(Object sender, Object e);
}
