/*
 * Two address roles, To and From, for message addresses.
 */
package com.elmelia.activity.messageslist;

public enum MessageAddressType {
    To, From,
}
