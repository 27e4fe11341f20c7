/*
 * Callback that is given an account name after that account's auto-move count is reset or
 * increased.
 */
package com.elmelia.spam.automove;

public interface AutoMoveChangedListener {
	void onChanged(String account);
}
