/*
 * Declares an empty final class that has no members or behavior.
 */
package com.elmelia.newmail;

public final class NotificationHolder {
}
