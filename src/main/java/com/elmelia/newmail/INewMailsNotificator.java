/*
 * Contract for refreshing the new-mail notification from the current registry state.
 */
package com.elmelia.newmail;

public interface INewMailsNotificator {
    void update();
}
