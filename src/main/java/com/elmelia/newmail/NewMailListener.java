/*
 * Callback contract that takes one NotificationSpec per notification, plus a clear() method.
 */
package com.elmelia.newmail;

public interface NewMailListener {
    void onMailNotified(NotificationSpec p1);

    void clear();
}
