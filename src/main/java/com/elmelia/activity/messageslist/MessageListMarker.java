/*
 * Empty interface that declares no methods.
 */
package com.elmelia.activity.messageslist;

public interface MessageListMarker {
}
