/*
 * Caches a store's folders by normalized name, up to maxFolders, and opens each one as it enters
 * the cache. When no store is given, it creates one lazily from the account and provider settings.
 * getFolder fetches or opens a folder, evicting the earliest-created entries when the cache is
 * full. checkConnected verifies the store and every cached folder, and removeFolder drops an entry
 * without closing it. The public methods lock the pool, so one thread at a time uses the map and
 * store.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.AppUtils;
import com.sun.mail.imap.IMAPStore;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.mail.Folder;
import javax.mail.FolderNotFoundException;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.StoreClosedException;

public class StoreFolderPool {

	private static class FolderEntry {
		public Folder folder;
		/**
		 * Set only when the entry is created, never on later lookups, so eviction picks the entry
		 * created first.
		 */
		public Date lastAccess;
		public String name;
	}

	private HashMap<String, FolderEntry> folders = new HashMap<String, FolderEntry>();
	private Store store;
	private final int maxFolders;
	private AccountModel account;
	private ProviderSettings providerSettings;

	/**
	 * close(true) expunges deleted messages as the folder closes. Messaging errors and
	 * IllegalStateException are ignored so eviction can go on.
	 */
	private void closeFolder(Folder folder) {
		if (folder == null)
			return;
		try {
			folder.close(true);
		} catch (MessagingException e) {
			// ignore
		} catch (IllegalStateException e) {
			// ignore
		}
	}

	private void closeStore(Store store) {
		if (this.store == null)
			return;
		try {
			this.store.close();
		} catch (MessagingException e) {
			// ignore
		}
	}

	private void evictOldest() {
		FolderEntry x = findOldest();
		closeFolder(x.folder);
		folders.remove(x.name);
	}

	/**
	 * Returns null for an empty map. When times are equal, the entry met first in HashMap order is
	 * kept.
	 */
	private FolderEntry findOldest() {
		Collection<FolderEntry> ee1 = folders.values();
		FolderEntry oldest = null;
		for (FolderEntry e : ee1) {
			if (oldest == null)
				oldest = e;

			if (e.lastAccess.before(oldest.lastAccess)) {
				oldest = e;
				continue;
			}
		}
		return oldest;
	}

	private void checkOpen(Folder folder) throws StoreClosedException {
		if (folder == null)
			return;
		if (!folder.isOpen())
			throw new StoreClosedException(null);
	}

	private String normalizeFolderName(String folderName) {
		return AppUtils.normalizeFolder(folderName);
	}

	/**
	 * Opens read-write only when MailUtils.isFolderWithFlag1 reports true. A
	 * FolderNotFoundException from that check is logged and the folder is still opened; an already
	 * open folder is left as it is.
	 */
	private void openFolder(Folder folder) throws MessagingException {
		try {
			if (!MailUtils.isFolderWithFlag1(folder)) {
				return;
			}
		} catch (FolderNotFoundException e) {
			Track.me("Warning", "[GoDaddy hack] %s", ThrowableUtils.getSummary(e));
		}

		if (!folder.isOpen())
			folder.open(Folder.READ_WRITE);
	}

	public StoreFolderPool(int maxFolders, Store store) {
		this.maxFolders = maxFolders;
		this.store = store;
	}

	/**
	 * With this constructor, store stays null until ensureStore creates it on the first getFolder
	 * or hasCapability2 call.
	 */
	public StoreFolderPool(int maxFolders, AccountModel account, ProviderSettings providerSettings) {
		this.maxFolders = maxFolders;
		this.account = account;
		this.providerSettings = providerSettings;
	}

	private void ensureStore() throws MessagingException {
		if (store == null)
			store = MailUtils.createStore(providerSettings, account);
	}

	public synchronized void close() {
		closeStore(store);
	}

	public synchronized Folder getFolder(String folderName) throws MessagingException {
		ensureStore();
		folderName = normalizeFolderName(folderName);

		if (!folders.containsKey(folderName)) {
			// Evicts before adding, so with maxFolders 10 and 10 cached, one entry is closed and
			// removed and the pool stays at 10.
			while (folders.size() >= maxFolders)
				evictOldest();

			FolderEntry e = new FolderEntry();
			e.lastAccess = new Date();
			e.name = folderName;

			if (FolderUtils.isRootPath(folderName)) {
				e.folder = store.getDefaultFolder();
			} else {
				e.folder = store.getFolder(folderName);
			}
			// The entry is stored before it is opened. If open throws, the unopened folder stays
			// cached, later calls return it, and checkConnected fails on it.
			folders.put(folderName, e);

			openFolder(e.folder);
		}

		return folders.get(folderName).folder;
	}

	public synchronized boolean hasCapability2(String name) throws MessagingException {
		ensureStore();
		IMAPStore s = (IMAPStore) store;

		return s.hasCapability(name);
	}

	/**
	 * Does not create the store, so with the lazy constructor it throws until a folder or
	 * capability has been requested. A NullPointerException from isConnected is reported as
	 * StoreClosedException, like a closed store.
	 */
	public synchronized void checkConnected() throws MessagingException {
		if (store == null)
			throw new MessagingException(Strings.notConnectedMessage());
		try {
			if (!store.isConnected())
				throw new StoreClosedException(null);
		} catch (NullPointerException e) {
			throw new StoreClosedException(null);
		}
		Collection<FolderEntry> ff = this.folders.values();
		for (FolderEntry e : ff) {
			checkOpen(e.folder);
		}
	}

	/**
	 * Removes the entry only if it still holds this same folder, so a newer folder cached under
	 * that name is kept. The folder itself is not closed.
	 */
	public synchronized void removeFolder(String folderName, Folder folder) {
		folderName = normalizeFolderName(folderName);
		if (!folders.containsKey(folderName))
			return;

		if (!folder.equals(folders.get(folderName).folder))
			return;

		folders.remove(folderName);
	}
}
