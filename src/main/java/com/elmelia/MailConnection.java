package com.elmelia;

import com.elmelia.models.AccountModel;
import com.elmelia.providers.ProviderSettings;

import javax.mail.MessagingException;

/**
 * One IMAP connection of an account with the folders opened on it. The store is connected on
 * first use.
 */
public class MailConnection extends StoreFolderPool {
	private static final int MAX_FOLDERS = 5;

	final String key;
	int users;

	public MailConnection(String key, AccountModel account, ProviderSettings settings) {
		super(MAX_FOLDERS, account, settings);
		this.key = key;
	}

	public boolean hasCapability(String name) throws MessagingException {
		return hasCapability2(name);
	}
}
