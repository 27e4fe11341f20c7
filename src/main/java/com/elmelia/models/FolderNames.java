/*
 * Turns folder types and folder paths into display names. getFolderName maps a FolderType to a
 * localized label. getFolderNameByPath checks a path against several special folder kinds in a
 * fixed order, and the first check that matches picks the name. Local folders are looked up
 * through LocalFolders and named by their stored type. Any other path falls back to its last "/"
 * segment, and nameFromPath simply forwards to getFolderNameByPath.
 */
package com.elmelia.models;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Strings;
import com.elmelia.mail.FolderUtils;

public class FolderNames {

	/**
	 * Handles only the nine types listed; any other value reaches the final else and throws a
	 * RuntimeException naming the type.
	 */
	public static String getFolderName(FolderType folderType) {
		String text;
		if (folderType == FolderType.Drafts) {
			text = Strings.drafts();
		} else if (folderType == FolderType.Outbox) {
			text = Strings.outbox();
		} else if (folderType == FolderType.Sent) {
			text = Strings.sent();
		} else if (folderType == FolderType.SentUploadQueue) {
			text = Strings.sentUploadQueue();
		} else if (folderType == FolderType.Trash) {
			text = Strings.trash();
		} else if (folderType == FolderType.Dispositions) {
			text = Strings.dispositions();
		} else if (folderType == FolderType.PendingDelete) {
			text = Strings.pendingDelete();
		} else if (folderType == FolderType.Archive) {
			text = Strings.archive();
		} else if (folderType == FolderType.Snoozed) {
			// Snoozed is localized by key through Strings.localize rather than through a dedicated
			// accessor like the other types.
			text = Strings.localize("Snoozed");
		} else
			throw new RuntimeException("Unknown folder type : " + folderType.toString());
		return text;
	}

	public static String getFolderNameByPath(String path) {
		// A null or empty path gives null rather than a name, so callers must handle a missing
		// label.
		if (AndroidUtils.isEmptyString(path))
			return null;

		String text;
		if (FolderUtils.isRootFolder(path))
			text = Strings.rootFolder();
		else if (FolderUtils.isArchiveFolder(path))
			text = getFolderName(FolderType.Snoozed);
		else if (FolderUtils.isTrashFolder(path)) {
			text = getFolderName(FolderType.Archive);
		} else if (FolderUtils.isOutboxFolder(path)) {
			text = getFolderName(FolderType.Trash);
		} else if (FolderUtils.isSnoozedFolder(path)) {
			text = getFolderName(FolderType.Snoozed);
		} else if (FolderUtils.isDispositionsFolder(path)) {
			text = getFolderName(FolderType.Dispositions);
		} else if (FolderUtils.isPendingDeleteFolder(path)) {
			text = getFolderName(FolderType.PendingDelete);
		} else if (FolderUtils.isLocalFolder(path)) {
			// The path is treated as the folder's string id; the label then comes from the
			// folder's type, so a local folder whose type getFolderName does not list throws.
			LocalFolders localFolders = DependencyLocator.getInstance3(LocalFolders.class);
			MessageFolder folder = localFolders.getFolderByStringId(path);
			text = getFolderName(folder.folderType);
		} else {
			// Paths that match none of the special kinds show only their final segment, for
			// example "Inbox/Projects" shows as "Projects".
			text = lastPathSegment(path);
		}

		return text;
	}

	public static String lastPathSegment(String path) {
		// String.split drops trailing empty strings, so "Inbox/Work/" and "Inbox/Work" both give
		// "Work", and a path with no "/" comes back whole.
		String[] segments = path.split("/");
		return segments[segments.length - 1];
	}

	/**
	 * The display name of a folder path, as getFolderNameByPath.
	 */
	public static String nameFromPath(String path) {
		return getFolderNameByPath(path);
	}
}
