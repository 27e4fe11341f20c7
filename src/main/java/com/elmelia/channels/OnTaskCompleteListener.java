/*
 * Receives the response packet of a finished or cancelled reader task.
 */
package com.elmelia.channels;

import com.elmelia.Packet;

public interface OnTaskCompleteListener {
    public void onTaskComplete(Packet packet);
}
