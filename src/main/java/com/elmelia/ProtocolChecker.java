/*
 * Classifies account protocol names with yes/no answers built on ProtocolNames predicates. Most
 * public checks accept a specific set of protocols and throw a RuntimeException naming the
 * protocol for anything else, so an unrecognized value fails loudly instead of picking a default.
 * The exceptions are isNotCombinedInbox and isLocalOrExchange, which never throw.
 */
package com.elmelia;

import com.elmelia.mail.FolderUtils;
import com.elmelia.utils.AppUtils;

public class ProtocolChecker {

	public static boolean isNotCombinedInbox(String accountId) {
		return !AppUtils.isCombinedInbox(accountId);
	}

	private static boolean isEwsProtocol(String protocol) {
		return ProtocolNames.isEws(protocol);
	}

	public static boolean canUseProtocol(String protocol, String path) {
		// Root and inbox paths are rejected before the protocol is examined, so these return false
		// even for an unknown protocol.
		if (FolderUtils.isRootFolder(path) || FolderUtils.isInboxFolder(path)) {
			return false;
		}

		if (isImapProtocol(protocol)
				|| isWebDavProtocol(protocol)
				|| isEwsProtocol(protocol)) {
			return true;
		} else if (isPop3Protocol(protocol)) {
			return true;
		} else {
			throw unexpectedProtocol(protocol);
		}
	}

	/**
	 * This never returns false: a known protocol gives true and anything else throws.
	 */
	public static boolean validateProtocol(String protocol) {
		if (isImapProtocol(protocol)
				|| isWebDavProtocol(protocol)
				|| isEwsProtocol(protocol)
				|| isTestProtocol(protocol)
				|| isPop3Protocol(protocol)
				) {
			return true;
		} else {
			throw unexpectedProtocol(protocol);
		}
	}

	private static boolean isImapProtocol(String protocol) {
		return ProtocolNames.isImap(protocol);
	}

	/**
	 * IMAP and POP3 give true; EWS, WebDAV, test and special give false; anything else throws.
	 */
	public static boolean isSecureProtocol(String protocol) {
		if (isImapProtocol(protocol)) {
			return true;
		} else if (isPop3Protocol(protocol)) {
			return true;
		} else if (isEwsProtocol(protocol)) {
			return false;
		} else if (isWebDavProtocol(protocol)) {
			return false;
		} else if (isTestProtocol(protocol)) {
			return false;
		} else if (isSpecialProtocol(protocol)) {
			return false;
		} else {
			throw unexpectedProtocol(protocol);
		}
	}

	/**
	 * Test and special protocols are in neither branch here, so they throw.
	 */
	public static boolean isPlainProtocol(String protocol) {
		if (isImapProtocol(protocol)
				|| isWebDavProtocol(protocol)
				|| isEwsProtocol(protocol)
				) {
			return true;
		} else if (isPop3Protocol(protocol)) {
			return false;
		} else {
			throw unexpectedProtocol(protocol);
		}
	}

	private static boolean isPop3Protocol(String protocol) {
		return ProtocolNames.isPop3(protocol);
	}

	/**
	 * True only for IMAP or POP3; any other value, known or not, gives false with no exception.
	 */
	public static boolean isLocalOrExchange(String protocol) {
		return isImapProtocol(protocol) || isPop3Protocol(protocol);
	}

	/**
	 * Only IMAP is true, and test and special protocols throw.
	 */
	public static boolean isLocalOnly(String protocol) {
		if (isImapProtocol(protocol)) {
			return true;
		} else if (isPop3Protocol(protocol)
				|| isWebDavProtocol(protocol)
				|| isEwsProtocol(protocol)
				) {
			return false;
		} else {
			throw unexpectedProtocol(protocol);
		}
	}

	private static boolean isTestProtocol(String protocol) {
		return ProtocolNames.isTest(protocol);
	}

	/**
	 * Returns the exception instead of throwing it, so callers write throw unexpectedProtocol(...)
	 * and the compiler sees that the branch ends.
	 */
	private static RuntimeException unexpectedProtocol(String protocol) {
		return new RuntimeException("Unexpected protocol: " + protocol);
	}

	private static boolean isWebDavProtocol(String protocol) {
		return ProtocolNames.isWebDav(protocol);
	}

	private static boolean isSpecialProtocol(String protocol) {
		return ProtocolNames.isSpecial(protocol);
	}

}
