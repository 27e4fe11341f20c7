package com.elmelia.service;

import com.elmelia.ConnectionManager;
import com.elmelia.ProtocolNames;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.offlinesession.OfflineSession;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.CombinedInboxSession;
import com.elmelia.second.EwsMailProvider;
import com.elmelia.second.LocalFolderSession;
import com.elmelia.second.MailSession;
import com.elmelia.second.Pop3Channel;
import com.elmelia.second.UnsupportedSession;
import com.elmelia.second.WebDavStore;
import com.elmelia.second.imap.ImapStore;

import javax.mail.MessagingException;

/**
 * Builds the mail session of an account from its incoming server settings. Server sessions are
 * wrapped in an OfflineSession, which answers from the local store and forwards to them.
 */
public class SessionFactory {

	public MailSession create(AccountModel account, ProviderSettings settings) throws MessagingException {
		if (AccountStore.COMBINED_INBOX_EMAIL.equals(account.email)) {
			return new CombinedInboxSession(account);
		}

		String protocol = settings == null ? null : settings.protocol;
		MailSession inner;
		if (ProtocolNames.isImap(protocol)) {
			ImapStore store = new ImapStore(account, settings);
			store.setConnectionManager(new ConnectionManager(account, settings));
			inner = store;
		} else if (ProtocolNames.isPop3(protocol)) {
			inner = new Pop3Channel(account, settings);
		} else if (ProtocolNames.isEws(protocol)) {
			inner = new EwsMailProvider(account, settings);
		} else if (ProtocolNames.isWebDavLike(protocol)) {
			inner = new WebDavStore(account, settings);
		} else if (ProtocolNames.isTest(protocol)) {
			inner = new LocalFolderSession(account, settings);
		} else {
			inner = new UnsupportedSession();
		}
		return new OfflineSession(account, inner);
	}

	/**
	 * Opens the server session inside: IMAP connects the inbox, secondary and folders connections
	 * that every call uses; POP3, EWS and WebDAV connect and register the channel in SessionMap,
	 * where the mail check finds it.
	 */
	public void connect(MailSession session) throws MessagingException {
		MailSession inner = session instanceof OfflineSession ? ((OfflineSession) session).getInnerSession() : null;
		if (inner instanceof ImapStore || inner instanceof Pop3Channel || inner instanceof EwsMailProvider || inner instanceof WebDavStore) {
			inner.open();
			// The account is open: its folder hierarchy is stored for offline use when stale.
			((OfflineSession) session).setInnerSession(inner);
		}
	}
}
