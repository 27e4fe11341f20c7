/*
 * Final class that declares no members.
 */
package com.elmelia.activity.messageslist;

public final class MessageListConstants {

}
