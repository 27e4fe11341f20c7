package com.elmelia;

import com.elmelia.dependency.Ioc;
import com.elmelia.models.Account;

import java.util.List;

/**
 * Accounts by address: their addresses, labels and stored rows.
 */
public class Accounts {
	public static List<String> getEmails() {
		return AccountHelper.getEmails();
	}

	public static CharSequence getDisplayName(String email) {
		return AccountHelper.getDisplayLabel(email);
	}

	public static Account get(String email) {
		return Ioc.get(com.elmelia.models.Accounts.class).getByEmail(email);
	}
}
