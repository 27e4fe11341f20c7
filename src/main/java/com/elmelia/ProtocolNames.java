/*
 * Protocol name strings, plus predicates that test a protocol by exact, case-sensitive
 * String.equals against them, so "IMAP" matches nothing and a null argument gives false. The
 * grouping predicates combine these single tests into receiving, pollable, folder-capable and
 * special sets.
 */
package com.elmelia;

import com.elmelia.mail.MailUtils;

public class ProtocolNames {
	public static String PROTOCOL_SMTP = "smtp";
	public static String PROTOCOL_POP3 = "pop3";
	public static String PROTOCOL_IMAP = "imap";
	public static String PROTOCOL_WEBDAV = "webdav";
	public static String PROTOCOL_EWS = "ews";
	public static String PROTOCOL_TEST = "test";
	public static String PROTOCOL_COMBINED = "combined";
	public static String PROTOCOL_WEBDAV_SMTP = "webdav-smtp";
	public static String PROTOCOL_XXX = "xxx";
	public static String CONTENT_TYPE_RFC822 = "message/rfc822";

	public static boolean isEws(String protocol) {
		return PROTOCOL_EWS.equals(protocol);
	}

	/**
	 * Delegates entirely to MailUtils.encodeText; this class adds no mapping of its own.
	 */
	public static String normalize(String protocol) {
		return MailUtils.encodeText(protocol);
	}

	public static boolean isImap(String protocol) {
		return PROTOCOL_IMAP.equals(protocol);
	}

	/**
	 * Because matching is exact, "webdav-smtp" counts neither as WebDAV nor as WebDAV-like.
	 */
	public static boolean isWebDavLike(String protocol) {
		return isWebDav(protocol) || isEws(protocol);
	}

	/**
	 * Covers pop3, imap, webdav, ews and test; smtp, combined, xxx and webdav-smtp return false.
	 */
	public static boolean isReceiving(String protocol) {
		return isPop3(protocol) || isImap(protocol) || isWebDav(protocol) || isEws(protocol) || isTest(protocol);
	}

	/**
	 * Unlike isReceiving, this leaves out imap and test.
	 */
	public static boolean isPollable(String protocol) {
		return isPop3(protocol) || isWebDav(protocol) || isEws(protocol);
	}

	/**
	 * Returns the same answer as isImap.
	 */
	public static boolean isImapAlias(String protocol) {
		return isImap(protocol);
	}

	public static boolean isPop3(String protocol) {
		return PROTOCOL_POP3.equals(protocol);
	}

	/**
	 * Compares a MIME content type, not a protocol, under the same exact equals rule.
	 */
	public static boolean isRfc822(String contentType) {
		return CONTENT_TYPE_RFC822.equals(contentType);
	}

	public static boolean isSmtp(String protocol) {
		return PROTOCOL_SMTP.equals(protocol);
	}

	public static boolean isTest(String protocol) {
		return PROTOCOL_TEST.equals(protocol);
	}

	public static boolean isWebDav(String protocol) {
		return PROTOCOL_WEBDAV.equals(protocol);
	}

	public static boolean isXxx(String protocol) {
		return PROTOCOL_XXX.equals(protocol);
	}

	public static boolean isCombined(String protocol) {
		return PROTOCOL_COMBINED.equals(protocol);
	}
	/**
	 * The receiving protocol of the account with this email.
	 */
	public static String getProtocol(String email) {
		return MailUtils.getProtocol(email);
	}

	/**
	 * Protocols that are no real mail server: test, combined and xxx.
	 */
	public static boolean isSpecial(String protocol) {
		return isTest(protocol) || PROTOCOL_COMBINED.equals(protocol) || PROTOCOL_XXX.equals(protocol);
	}

	/**
	 * Server folders exist for IMAP, WebDAV and EWS; POP3 has only the inbox.
	 */
	public static boolean supportsFolders(String protocol) {
		return isImap(protocol) || isWebDavLike(protocol);
	}

	/**
	 * Gives the same answer as supportsFolders: true for imap, webdav and ews.
	 */
	public static boolean supportsSpamFolder(String protocol) {
		return supportsFolders(protocol);
	}

	/**
	 * Exchange keeps spam in its own junk folder.
	 */
	public static boolean supportsJunkFolder(String protocol) {
		return isEws(protocol);
	}

	/**
	 * POP3 has no archive folder on the server.
	 */
	public static boolean lacksArchive(String protocol) {
		return isPop3(protocol);
	}
}
