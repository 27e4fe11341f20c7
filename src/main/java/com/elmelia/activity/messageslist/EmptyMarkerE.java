/*
 * Empty final class with no members, state or behavior.
 */
package com.elmelia.activity.messageslist;

public final class EmptyMarkerE {
}
