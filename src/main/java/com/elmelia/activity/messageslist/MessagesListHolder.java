/*
 * Empty final class with no members or behavior.
 */
package com.elmelia.activity.messageslist;

public final class MessagesListHolder {
}
