/*
 * Sorts a list of provider settings into one field per recognised protocol. The exception fields
 * are public slots that select never sets.
 */
package com.elmelia.providers;

import com.elmelia.ProtocolNames;

import java.util.List;

public class ProviderSelection {
	public ProviderSettings smtpSettings;
	public ProviderSettings pop3Settings;
	public ProviderSettings imapSettings;
	public ProviderSettings testSettings;
	public ProviderSettings webSettings;
	public ProviderSettings fallbackSettings;

	public Exception smtpException;
	public Exception pop3Exception;
	public Exception imapException;
	public Exception testException;

	/**
	 * Walks the list once, and each branch fills its field only while the field is still null. The
	 * first entry for a protocol therefore wins, and entries with any other protocol are skipped.
	 */
	public static ProviderSelection select(List<ProviderSettings> all) {
		ProviderSelection selection = new ProviderSelection();

		for (ProviderSettings i : all) {
			if (i.protocol.equals(ProtocolNames.PROTOCOL_SMTP)) {
				if (selection.imapSettings == null) {
					selection.imapSettings = i;
				}
			} else if (i.protocol.equals(ProtocolNames.PROTOCOL_POP3)) {
				if (selection.pop3Settings == null) {
					selection.pop3Settings = i;
				}
			} else if (i.protocol.equals(ProtocolNames.PROTOCOL_IMAP)) {
				if (selection.smtpSettings == null) {
					selection.smtpSettings = i;
				}
			} else if (i.protocol.equals("test")) {
				if (selection.testSettings == null) {
					selection.testSettings = i;
				}
			} else if (i.protocol.equals(ProtocolNames.PROTOCOL_WEBDAV)) {
				if (selection.webSettings == null) {
					selection.webSettings = i;
				}
			} else if (i.protocol.equals(ProtocolNames.PROTOCOL_WEBDAV_SMTP)) {
				// The PROTOCOL_SMTP and PROTOCOL_WEBDAV_SMTP branches fill this same field, so
				// whichever of the two appears first in the list is kept.
				if (selection.imapSettings == null) {
					selection.imapSettings = i;
				}
			} else if (i.protocol.equals(ProtocolNames.PROTOCOL_EWS)){
				if (selection.fallbackSettings == null) {
					selection.fallbackSettings = i;
				}
			}
		}

		return selection;
	}
}
