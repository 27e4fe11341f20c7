package com.elmelia.activity.messageslist;

/**
 * Final and empty; it declares no members and holds no state.
 */
public final class MessageListUtils {
}
