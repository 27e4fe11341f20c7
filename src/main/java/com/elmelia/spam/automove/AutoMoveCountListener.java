/*
 * Callback that carries an account and a number of moved messages; SpamAutoMover reports it and
 * SpamAutoMoveCounter adds it to a total.
 */
package com.elmelia.spam.automove;

public interface AutoMoveCountListener {
	void onCountChanged(String account, int count);
}
