package com.elmelia;

import java.util.List;

/**
 * The emails of all accounts, in account order.
 */
public class AccountList {
	public static List<String> getAccountEmails() {
		return AccountHelper.getEmails();
	}
}
