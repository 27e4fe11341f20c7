/*
 * Plain holder for a key, a path and an email string.
 */
package com.elmelia.newmail;

public class NotificationData {
    public String key;
    public String path;
    public String email;
}
