package com.elmelia;

/**
 * The label an account is shown under.
 */
public class AccountLabels {
	public static CharSequence format(String email) {
		return AccountHelper.getDisplayLabel(email);
	}
}
