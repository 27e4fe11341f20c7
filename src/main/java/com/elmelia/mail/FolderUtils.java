/*
 * Classifies folder path strings by comparing them with fixed identifiers: the root and its first
 * child, the local prefix, and a set of special paths (OUTBOX_PATH, DRAFTS_PATH and others) built
 * once at class load by toFolderPath. Most checks are single string comparisons, some exact and
 * some case-insensitive. Decisions about hiding and syncing combine these checks with account
 * data: protocol, stored FolderOptions and AccountPreferences. A second group turns a stored path
 * into a server folder name by picking the separator for the session's store type and re-joining
 * the path with it.
 */
package com.elmelia.mail;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.LocalFolders;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.second.EwsMailProvider;
import com.elmelia.second.LocalFolderSession;
import com.elmelia.second.MailSession;
import com.elmelia.second.Pop3Channel;
import com.elmelia.second.WebDavStore;
import com.elmelia.second.imap.ImapStore;
import com.elmelia.utils.AppUtils;

import java.io.File;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class FolderUtils {

	public static String[] getFolderNames(Folder[] folders) {
		// Output keeps input order, one full name per folder; an empty array gives an empty array.
		String[] _return = new String[folders.length];
		for (int i = 0; i < folders.length; i++) {
			Folder f = folders[i];
			_return[i] = f.getFullName();
		}
		return _return;
	}

	/**
	 * Chooses the separator by the session's store type: WebDavStore, EwsMailProvider and
	 * Pop3Channel give "/", LocalFolderSession gives "#". For an ImapStore the separator char
	 * comes from folder ROOT_ID under the "inbox" store's "inbox" folder, turned into a
	 * one-character string. Any other type throws RuntimeException.
	 */
	private static String getFolderSeparator(MailSession session) throws MessagingException {
		if (AppUtils.isInstanceUnwrapped(session, WebDavStore.class)) {
			return "/";
		}
		if (AppUtils.isInstanceUnwrapped(session, EwsMailProvider.class)) {
			return "/";
		}
		if (AppUtils.isInstanceUnwrapped(session, LocalFolderSession.class)) {
			return "#";
		}
		if (AppUtils.isInstanceUnwrapped(session, Pop3Channel.class)) {
			return "/";
		}
		if (AppUtils.isInstanceUnwrapped(session, ImapStore.class)) {
			ImapStore s = (ImapStore) session;
			return "" + s.getConnectionManager().getStore("inbox").getFolder("inbox").getFolder(FolderUtils.ROOT_ID).getSeparator();
		}
		throw new RuntimeException("Unexpected type");
	}

	public static boolean isFolderIdPrefix(String folderName) {
		return AndroidUtils.equal(folderName, LOCAL_ID_PREFIX);
	}

	public static boolean isTrashFolder(String folder) {
		return StringUtils.equals(folder, TRASH_PATH);
	}

	/**
	 * True when AppUtils returns a category id for the full name; a null result means no special
	 * type.
	 */
	public static boolean hasSpecialType(String folderFullName) {
		Integer category = AppUtils.getCategoryId(folderFullName);
		return category != null;
	}

	/**
	 * The result is the OR of isSystemFolder and isLocalFolder, with a system folder returning
	 * before the "local:" prefix test.
	 */
	public static boolean isLocalOrSpecialFolder(String folderPath1) {
		if (FolderUtils.isSystemFolder(folderPath1)) {
			return true;
		}

		if (FolderUtils.isLocalFolder(folderPath1)) {
			return true;
		}

		return false;
	}

	/**
	 * Matches SENT_PATH exactly and case-sensitively; isDispositionsFolder makes the same test.
	 */
	public static boolean isTrashPath(String folderPath1) {
		return StringUtils.equals(folderPath1, SENT_PATH);
	}

	public static boolean isSentFolder(String folder) {
		// isJunkFolder makes this same comparison against LocalFolders.getSentFolderId().
		return StringUtils.equals(folder, LocalFolders.getSentFolderId());
	}

	/**
	 * Case-insensitive, unlike isRootChildFolder, which needs an exact match with ROOT_CHILD_ID
	 * (ROOT_ID followed by "/1").
	 */
	public static boolean isRootFolder(String folder) {
		return StringUtils.equalsIgnoreCase(folder, ROOT_ID);
	}

	public static boolean isRootChildFolder(String folder) {
		return AndroidUtils.equal(folder, ROOT_CHILD_ID);
	}

	/**
	 * Prefix test only: "local:" itself and "local:x" both match.
	 */
	public static boolean isLocalFolder(String folder) {
		return StringUtils.startsWith(folder, "local:");
	}

	@Deprecated
	public static boolean isHiddenFolderByModel(String accountEmail, String folder) {
		if (isRootFolder(folder)) {
			return true;
		}
		if (isRootChildFolder(folder)) {
			return true;
		}
		if (isTrashPath(folder)) {
			return true;
		}
		if (isArchiveFolder(folder)) {
			return true;
		}

		String protocol = MailUtils.getProtocol(accountEmail);
		if (ProtocolNames.isPop3(protocol)) {
			return true;
		}

		FolderOptions options = FolderOptions.find(accountEmail, folder);
		if (options != null) {
			return options.isOffline;
		}

		return false;
	}

	public static boolean isHiddenFolder(String accountEmail, String folder, boolean ignoreHiddenSettings) {
		// Passing true skips every hidden-folder rule, so that caller gets false for any folder.
		if (ignoreHiddenSettings) {
			return false;
		}
		return isHiddenFolderByModel(accountEmail, folder);
	}

	/**
	 * True for any folder matched by isOutboxFolder, isDraftsFolder, isTrashPath, isArchiveFolder
	 * or isTrashFolder.
	 */
	public static boolean isSystemFolder(String folderPath) {

		if (isOutboxFolder(folderPath)) {
			return true;
		}

		if (isDraftsFolder(folderPath)) {
			return true;
		}

		if (isTrashPath(folderPath)) {
			return true;
		}

		if (isArchiveFolder(folderPath)) {
			return true;
		}

		if (isTrashFolder(folderPath)) {
			return true;
		}

		return false;
	}

	public static boolean isSyncableFolder(String accountEmail, String folder) {
		// Only IMAP accounts sync, and of their folders only those isHiddenFolderByModel leaves
		// visible; e.g. a POP3 account gives false at the protocol check. The protocol comes from
		// MailUtils.encodeText on the account address, the same call getProtocol makes.
		String protocol = MailUtils.encodeText(accountEmail);

		if (!ProtocolNames.isImap(protocol)) {
			return false;
		}

		if (isHiddenFolderByModel(accountEmail, folder)) {
			return false;
		}

		return true;
	}

	/**
	 * Case-insensitive match against DRAFTS_PATH; isPendingDeleteFolder compares with the same
	 * path but case-sensitively.
	 */
	public static boolean isDraftsFolder(String folder) {
		return StringUtils.equalsIgnoreCase(folder, DRAFTS_PATH);
	}

	/**
	 * Matches "INBOX" in any letter case, e.g. "Inbox" or "inbox".
	 */
	public static boolean isInboxFolder(String folder) {
		return StringUtils.equalsIgnoreCase(folder, INBOX_NAME);
	}

	/**
	 * True only for the separator "/" itself.
	 */
	public static boolean isRootPath(String folder) {
		return StringUtils.equalsIgnoreCase(folder, INBOX_PREFIX_SEPARATOR);
	}

	public static boolean isJunkFolder(String folder) {
		return StringUtils.equals(folder, LocalFolders.getSentFolderId());
	}

	public static boolean isArchiveFolder(String folder) {
		return StringUtils.equals(folder, ARCHIVE_PATH);
	}

	/**
	 * Compares with the spam folder stored in the account's preferences; an account without
	 * preferences gives false.
	 */
	public static boolean isSpamFolder(String accountEmail, String folderPath) {
		AccountPreferences p = AccountPreferences.forEmail(accountEmail);
		if (p == null) {
			return false;
		}

		return AndroidUtils.equal(p.spamFolder, folderPath);
	}

	public static boolean isOutboxFolder(String folderName) {
		return StringUtils.equals(folderName, OUTBOX_PATH);
	}

	public static boolean isSnoozedFolder(String folder) {
		return StringUtils.equals(folder, SNOOZED_PATH);
	}

	public static boolean isDispositionsFolder(String folder) {
		return StringUtils.equals(folder, SENT_PATH);
	}

	public static boolean isPendingDeleteFolder(String folder) {
		return StringUtils.equals(folder, DRAFTS_PATH);
	}

	/**
	 * Maps a path kept with the local separator to the folder's full name on the server.
	 */
	public static String resolveFullPath(String path, MailSession session) throws MessagingException {
		return getFolderPath(path, session);
	}

	/**
	 * Serves both as the root path value and as the joiner inside ROOT_CHILD_ID.
	 */
	public static final String INBOX_PREFIX_SEPARATOR = "/";

	/**
	 * Compared exactly by isFolderIdPrefix.
	 */
	public static final String LOCAL_ID_PREFIX = "{ECF19938-A0F4-4a69-B382-38B546968C63}";

	// @formatter:off
	public static final String INBOX_NAME = "INBOX";
	public static final String ROOT_ID = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
	public static final String INBOX_LABEL = "Inbox";
	public static final String ROOT_CHILD_ID = ROOT_ID + INBOX_PREFIX_SEPARATOR + "1";

	/**
	 * These paths depend on the platform's File.separator, so on a "/" system each becomes "/"
	 * followed by its id. They are matched by exact or case-insensitive string equality, so stored
	 * paths must use the same form.
	 */
	public static final String OUTBOX_PATH = toFolderPath("{837AF2C5-5343-4a71-8888-11BD21D62250}");
	public static final String DRAFTS_PATH = toFolderPath("{515E4CAE-5952-489e-A4BD-98A1ED13C9B7}");
	public static final String SENT_PATH = toFolderPath("{A18396C8-6AB9-4858-9A25-D53757555537}");
	public static final String TRASH_PATH = toFolderPath("{6E4CA170-0C49-408c-99C3-880FD2FE4F54}");
	public static final String ARCHIVE_PATH = toFolderPath("{649AAB9D-FE32-44b8-B3D0-35AB854C2A53}");
	public static final String SNOOZED_PATH = toFolderPath("{3B1F6A52-7C0D-4e8a-9D61-2F4E8B7A0C13}");
	/**
	 * Archived messages stay on the device; the cleanup by age skips them. TRASH_PATH holds the
	 * device's Archive.
	 */
	public static final String RETAINED_PATH = TRASH_PATH;

	/**
	 * Normalises through File and ensures one leading separator; e.g. with "/" as separator, "{X}"
	 * becomes "/{X}" and "/{X}" stays as it is.
	 */
	private static String toFolderPath(String rootId) {
		File file = new File(rootId);

		String path = file.getPath();
		String separator = File.separator;
		if (!path.startsWith(separator)) {
			path = separator + path;
		}

		return path;
	}

	/**
	 * Needs a session of a known store type, since getFolderSeparator throws otherwise; a null
	 * name still goes through the separator lookup before convertSeparator returns null.
	 */
	public static String getFolderPath(String folderFullName, MailSession session) throws MessagingException {
		String separator = getFolderSeparator(session);
		return (convertSeparator(folderFullName, separator));
	}

	public static String convertSeparator(String folderFullName, String separator) {
		if (folderFullName == null) { // не получится преобразовать из null
										// строки
			return null;
		}

		// File normalises the path in platform form, e.g. collapsing repeated separators, before
		// the leading separator is dropped.
		File file = new File(folderFullName);

		String path = file.getPath();
		String systemSeparator = File.separator;
		if (path.startsWith(systemSeparator)) {
			path = path.substring(systemSeparator.length());
		}

		// Re-joins the segments with the target separator; e.g. on a system with "/" as separator,
		// "/A/B/C" with "." becomes "A.B.C", and with "/" gives "A/B/C".
		String[] parts = StringUtils.split(path, systemSeparator);
		path = StringUtils.join(parts, separator);

		return path;
	}
	// @formatter:on
}
