package com.elmelia;

/**
 * Told when the user picks an account to show.
 */
public interface AccountSelectedListener {
	void onAccountSelected(String email);
}
