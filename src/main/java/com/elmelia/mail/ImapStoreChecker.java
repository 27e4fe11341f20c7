package com.elmelia.mail;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Store;

import holders.Holder;

/**
 * Opens the incoming store (IMAP or POP3) named by the protocol.
 */
public class ImapStoreChecker extends MailTransportHolder<Store> {
	public ImapStoreChecker(String protocol) {
		super(protocol);
	}

	@Override
	protected void openTransport(Properties properties, String login, String password, Holder<Store> sessionHolder) throws MessagingException {
		StoreConnector.connect(protocol, properties, login, password, sessionHolder);
	}

	@Override
	protected void closeTransport(Store store) throws MessagingException {
		store.close();
	}
}
