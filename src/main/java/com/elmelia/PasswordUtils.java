package com.elmelia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

import com.elmelia.utils.AppUtils;

/**
 * The device's Google accounts and their OAuth tokens for mail (IMAP and SMTP with XOAUTH2).
 */
public class PasswordUtils {
	public static final String ACCOUNT_TYPE = "com.google";
	public static final String MAIL_SCOPE = "oauth2:https://mail.google.com/";

	public static AccountManager getAccountManager() {
		return AccountManager.get(AppUtils.getContext());
	}

	public static Account[] getAccounts() {
		return getAccountManager().getAccountsByType(ACCOUNT_TYPE);
	}

	public static Account[] getSystemAccounts() {
		return getAccounts();
	}

	/**
	 * The device account with this email, compared ignoring case; null when there is none.
	 */
	public static Account findAccount(String email) {
		for (Account a : getAccounts()) {
			if (a.name.equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	public static Account getAccount(String email) {
		return findAccount(email);
	}

	/**
	 * Asks for a mail token; the activity shows the consent screen when one is needed.
	 */
	public static AccountManagerFuture<Bundle> getAuthToken(AccountManager accountManager, Account account, Activity activity) {
		return accountManager.getAuthToken(account, MAIL_SCOPE, null, activity, null, null);
	}

	/**
	 * Blocks until the request finishes.
	 */
	public static String getTokenFromFuture(AccountManagerFuture<Bundle> future) throws Exception {
		return future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
	}

	/**
	 * The cached token of the account with this email, or null.
	 */
	public static String findAuthToken(String email) {
		Account a = findAccount(email);
		if (a == null) {
			return null;
		}
		return getAccountManager().peekAuthToken(a, MAIL_SCOPE);
	}

	/**
	 * The token is refused from now on, so the next request gets a fresh one.
	 */
	public static void invalidate(String token) {
		getAccountManager().invalidateAuthToken(ACCOUNT_TYPE, token);
	}
}
