package com.elmelia.newmail.notifications;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.models.FolderNames;
import com.elmelia.newmail.NotificationData;
import app.mailbox.MailboxRef;
import app.mailbox.StringTriple;
import app.render.MailboxEntry;
import app.render.RenderedBatch;

import java.util.Iterator;
import java.util.List;

/**
 * In-memory list of the new messages still shown in notifications, newest first, one group per
 * email and folder path.
 */
public class NotificationCache {
	private static NotificationCache instance;
	private List<MailboxEntry> entries = AndroidUtils.newArrayList();

	public synchronized static NotificationCache getInstance() {
		if (instance == null) {
			instance = new NotificationCache();
		}
		return instance;
	}

	private static boolean sameMailbox(MailboxEntry e, String email, String path) {
		return AndroidUtils.equalsIgnoreCase(e.email, email) && AndroidUtils.equalsIgnoreCase(e.path, path);
	}

	/**
	 * Entries already held (same mailbox and uid) are skipped.
	 */
	public synchronized void add(List<MailboxEntry> added) {
		int index = 0;
		for (MailboxEntry e : added) {
			if (find(e.email, e.path, e.uid) != null) {
				continue;
			}
			entries.add(index++, e);
		}
	}

	private MailboxEntry find(String email, String path, String uid) {
		for (MailboxEntry e : entries) {
			if (sameMailbox(e, email, path) && AndroidUtils.equal(e.uid, uid)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Removes the entry with the given id, and with alsoClearOlder every older one of its mailbox.
	 */
	public synchronized void clear(MailboxRef cmd) {
		Iterator<MailboxEntry> it = entries.iterator();
		while (it.hasNext()) {
			MailboxEntry e = it.next();
			if (!sameMailbox(e, cmd.email, cmd.path)) {
				continue;
			}
			if (e.messageId == cmd.uid || (cmd.alsoClearOlder && e.messageId < cmd.uid)) {
				it.remove();
			}
		}
	}

	public synchronized void remove(String email, String path, String uid) {
		MailboxEntry e = find(email, path, uid);
		if (e != null) {
			entries.remove(e);
		}
	}

	public synchronized void removeAccount(String email) {
		Iterator<MailboxEntry> it = entries.iterator();
		while (it.hasNext()) {
			if (AndroidUtils.equalsIgnoreCase(it.next().email, email)) {
				it.remove();
			}
		}
	}

	public synchronized void clearAll() {
		entries.clear();
	}

	public synchronized boolean hasNewMessagesFor(String email, String path) {
		for (MailboxEntry e : entries) {
			if (sameMailbox(e, email, path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One row per mailbox that still has new messages, its fields as AppUtils reads them (toBookmark,
	 * matchesEmailAndPath): key holds the account, email the folder path and path the folder's name.
	 */
	public synchronized List<NotificationData> getNotificationRows() {
		List<NotificationData> rows = AndroidUtils.newArrayList();
		for (MailboxEntry e : entries) {
			boolean exists = false;
			for (NotificationData d : rows) {
				if (AndroidUtils.equalsIgnoreCase(d.key, e.email) && AndroidUtils.equalsIgnoreCase(d.email, e.path)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				NotificationData d = new NotificationData();
				d.key = e.email;
				d.email = e.path;
				d.path = FolderNames.getFolderNameByPath(e.path);
				rows.add(d);
			}
		}
		return rows;
	}

	/**
	 * The new messages of one mailbox; its clear commands remove them all.
	 */
	public synchronized RenderedBatch getNotifications(String email, String path) {
		RenderedBatch b = new RenderedBatch();
		for (MailboxEntry e : entries) {
			if (sameMailbox(e, email, path)) {
				b.entries.add(e);
			}
		}
		String folderName = b.entries.isEmpty() ? null : b.entries.get(0).folder;
		b.header = new StringTriple(email, path, folderName);
		fill(b);
		return b;
	}

	/**
	 * The new messages of all mailboxes; the header names a mailbox only when all are from one.
	 */
	public synchronized RenderedBatch getAllModel() {
		RenderedBatch b = new RenderedBatch();
		b.entries.addAll(entries);
		List<NotificationData> rows = getNotificationRows();
		if (rows.size() == 1) {
			NotificationData d = rows.get(0);
			b.header = new StringTriple(d.key, d.email, b.entries.get(0).folder);
		}
		fill(b);
		return b;
	}

	private void fill(RenderedBatch b) {
		b.batchStart = 0;
		b.batchCount = b.entries.size();
		for (MailboxEntry e : b.entries) {
			boolean exists = false;
			for (MailboxRef r : b.accounts) {
				if (sameMailbox(e, r.email, r.path)) {
					exists = true;
					if (e.messageId > r.uid) {
						r.uid = e.messageId;
					}
				}
			}
			if (!exists) {
				b.accounts.add(new MailboxRef(e.email, e.path, e.messageId, true));
			}
		}
	}
}
