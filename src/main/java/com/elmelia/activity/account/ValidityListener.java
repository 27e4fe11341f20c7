/*
 * Told by FormValidator whether all required fields are filled, after each edit and each
 * validation.
 */
package com.elmelia.activity.account;

public interface ValidityListener {
	void onValidityChanged(boolean isValid);
}
