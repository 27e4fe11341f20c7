/*
 * Rewrites the account's sent, trash and spam folder settings and every bookmark, replacing each
 * stored path with the full path resolved against the mail session and pairing it with a name
 * taken from that path. migrate handles the preferences first and the bookmarks second, so an
 * exception in the first step stops the second.
 */
package com.elmelia.second;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.FolderNames;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

import javax.mail.MessagingException;

public class SpecialFolderMigrator {
	private BookmarkCache bookmarks;
	private String accountName;
	private MailSession store;

	public SpecialFolderMigrator(String accountName, MailSession store) {
		this.accountName = accountName;
		this.store = store;
		bookmarks = DependencyLocator.getInstance3(BookmarkCache.class);
	}

	/**
	 * Returns null when nothing should change: there is no path, the path is the inbox or outbox,
	 * or the entry already has a name. Otherwise the result holds the resolved full path and a
	 * name derived from the original path.
	 */
	private FolderTarget remapFolder(String path, String name)
			throws MessagingException {
		if (path == null)
			return null;
		if (FolderUtils.isInboxFolder(path))
			return null;
		if (FolderUtils.isOutboxFolder(path))
			return null;
		if (name != null)
			return null;

		FolderTarget target = new FolderTarget();
		target.folder = FolderUtils.resolveFullPath(path, store);
		target.name = FolderNames.nameFromPath(path);
		return target;
	}

	private void fixSpecialFolders() throws MessagingException {
		// Preferences are saved and listeners notified once at the end, and only if at least one
		// of the three folders was rewritten.
		boolean changed = false;
		AccountPreferences p = AccountPreferences.get(accountName);

		FolderTarget path = remapFolder(p.sentFolder, p.sentName);
		if (path != null) {
			changed = true;
			p.sentFolder = path.folder;
			p.sentName = path.name;
		}

		path = remapFolder(p.trashFolder, p.trashName);
		if (path != null) {
			changed = true;
			p.trashFolder = path.folder;
			p.trashName = path.name;
		}

		path = remapFolder(p.spamFolder, p.spamName);
		if (path != null) {
			changed = true;
			p.spamFolder = path.folder;
			p.spamName = path.name;
		}

		if (changed)
			p.saveAndNotify();
	}

	private void fixBookmarks() throws MessagingException {
		List<Bookmark> list = bookmarks.getAll();
		// Each rewritten bookmark is saved on its own; bookmarks left unchanged are not written.
		for (Bookmark b : list) {
			FolderTarget path = remapFolder(b.path, b.name);
			if (path == null)
				continue;
			b.path = path.folder;
			b.name = path.name;
			bookmarks.save2(b);
		}
	}

	public void migrate() throws MessagingException {
		fixSpecialFolders();
		fixBookmarks();
	}

	private static class FolderTarget {
		String folder;
		String name;
	}
}
