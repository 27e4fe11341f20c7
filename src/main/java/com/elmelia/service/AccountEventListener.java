/*
 * Single-method callback that is handed the id string of an affected account.
 */
package com.elmelia.service;

public interface AccountEventListener {
	void onAccountEvent(String accountId);
}
