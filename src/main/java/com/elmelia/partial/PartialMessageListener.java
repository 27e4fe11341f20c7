/*
 * A callback that receives a list of PartialMessage objects.
 */
package com.elmelia.partial;

import java.util.List;

public interface PartialMessageListener {
    public void onMessages(List<PartialMessage> messages);
}
