/*
 * Empty marker interface; it declares no methods, constants or supertypes.
 */
package com.elmelia.activity.messageslist;

public interface MessagesListMarker2 {
}
