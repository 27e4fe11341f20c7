package com.elmelia.activity.messageslist;

/**
 * Declares no members and only names the type in this package.
 */
public class MessagesListPlaceholder {
}
