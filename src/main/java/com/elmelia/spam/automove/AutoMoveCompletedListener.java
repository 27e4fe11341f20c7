/*
 * Callback that SpamAutoMover calls with the account after every auto-move attempt, including
 * skipped or failed ones.
 */
package com.elmelia.spam.automove;

public interface AutoMoveCompletedListener {
    void onCompleted(String account);
}
