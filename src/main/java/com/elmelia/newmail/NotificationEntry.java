/*
 * Plain holder that pairs an email string with a path string.
 */
package com.elmelia.newmail;

public class NotificationEntry {
    public String email;
    public String path;
}
