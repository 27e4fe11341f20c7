/*
 * Caches every SaneBox login row and mailbox row, read synchronously from the database when an
 * instance is constructed; getInstance hands out the instance built by the Lazy holder. Readers
 * get lists taken under the instance lock, with mailbox queries filtered by login email and flags
 * and sorted by mailbox name. Writers change the in-memory lists under the lock, then write the
 * database and notify ChangeListener.
 */
package com.jalnetor.fast.prototype.nav.customization;

import com.jalnetor.ui.Lazy;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.ContactMapper;
import com.elmelia.Comparators;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.rows.SaneBoxLoginRow;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.sanebox.ChangeListener;

import java.util.List;

public class SaneBoxCache {

	private static Lazy<SaneBoxCache> INSTANCE = new Lazy<SaneBoxCache>() {
		@Override
		protected SaneBoxCache create() {
			return new SaneBoxCache();
		}
	};

	private List<SaneBoxLoginRow> loginRows;
	private List<SaneBoxMailboxRow> mailboxRows;

	public SaneBoxCache() {
		loginRows = AppUtils.newArrayList();
		mailboxRows = AppUtils.newArrayList();
		// Runs the database reads on whichever thread first constructs the cache.
		loadRows();
	}

	private void notifyChanged() {
		AppUtils.getDependency(ChangeListener.class).onChanged();
	}

	public static SaneBoxCache getInstance() {
		return INSTANCE.getValue();
	}

	private void loadRows() {
		loginRows = SaneBoxLoginRow.getAll();
		mailboxRows = SaneBoxMailboxRow.selectAll();
	}

	public List<SaneBoxLoginRow> getLogins() {
		synchronized (this) {
			return AppUtils.copyList(loginRows);
		}
	}

	public List<SaneBoxMailboxRow> getMailboxes() {
		synchronized (this) {
			return AppUtils.copyList(mailboxRows);
		}
	}

	/**
	 * The enabled mailboxes of the account's SaneBox login.
	 */
	public List<SaneBoxMailboxRow> getMailboxes(String loginEmail) {
		return getEnabledMailboxes(loginEmail);
	}

	/**
	 * Keeps rows whose email equals loginEmail and whose enabled is true, then sorts them by
	 * mailbox name.
	 */
	public List<SaneBoxMailboxRow> getEnabledMailboxes(String loginEmail) {
		synchronized (this) {
			List<SaneBoxMailboxRow> rows = com.elmelia.utils.AppUtils.selectItems(mailboxRows,
					"email", loginEmail,
					"enabled", true);
			return sortMailboxes(rows);
		}
	}

	/**
	 * Same as getEnabledMailboxes, but additionally requires canMoveTo to be true.
	 */
	public List<SaneBoxMailboxRow> getMoveToMailboxes(String loginEmail) {
		synchronized (this) {
			List<SaneBoxMailboxRow> rows = com.elmelia.utils.AppUtils.selectItems(mailboxRows,
					"email", loginEmail,
					"enabled", true,
					"canMoveTo", true);
			return sortMailboxes(rows);
		}
	}

	/**
	 * Drops the login with this id and every mailbox whose loginId matches, first from memory and
	 * then from the database. ChangeListener is notified even when nothing matched.
	 */
	public void removeLogin(int id) {
		synchronized (this) {
			List<SaneBoxLoginRow> deletedLoginRows = com.elmelia.utils.AppUtils.selectItems(loginRows, "id", id);
			loginRows.removeAll(deletedLoginRows);

			List<SaneBoxMailboxRow> deletedMailboxRows = com.elmelia.utils.AppUtils.selectItems(mailboxRows, "loginId", id);
			mailboxRows.removeAll(deletedMailboxRows);
		}

		{
			QueryBuilder q = new QueryBuilder();
			q.whereEquals("id", id);
			SaneBoxLoginRow.deleteWhere(q);
		}

		{
			QueryBuilder q = new QueryBuilder();
			q.whereEquals("loginId", id);
			SaneBoxMailboxRow.deleteWhere(q);
		}

		notifyChanged();
	}

	public void setMailboxes(List<SaneBoxMailboxRow> mailboxes) {
		synchronized (this) {
			// Keeps the passed list itself as the cached list rather than copying it.
			mailboxRows = mailboxes;
		}

		// The stored mailboxes are replaced wholesale: every row is deleted, then the new list is
		// saved.
		SaneBoxMailboxRow.deleteAll();
		SaneBoxMailboxRow.saveAll(mailboxes);

		notifyChanged();
	}

	public void addLogin(SaneBoxLoginRow row) {
		synchronized (this) {
			loginRows.add(row);
		}

		row.save();
		notifyChanged();
	}

	/**
	 * Looks the mailbox up by activeRecordId and saves it while the lock is held. The listener is
	 * notified even when no mailbox matched.
	 */
	public void setBookmarked(int activeRecordId, boolean bookmarked) {
		synchronized (this) {
			SaneBoxMailboxRow mailboxRow = AppUtils.findFirstEqual(mailboxRows, activeRecordId, ContactMapper.activeRecordId);

			if (mailboxRow != null) {
				mailboxRow.bookmarked = bookmarked;
				mailboxRow.save();
			}
		}

		notifyChanged();
	}

	/**
	 * Sorts the given list in place and returns that same list.
	 */
	public List<SaneBoxMailboxRow> sortMailboxes(List<SaneBoxMailboxRow> rows) {
		AppUtils.sortList(rows, Comparators.BY_MAILBOX_NAME);
		return rows;
	}

	public void deleteLogin(int id) {
		removeLogin(id);
	}

	public void saveMailboxes(List<SaneBoxMailboxRow> mailboxes) {
		setMailboxes(mailboxes);
	}
}
