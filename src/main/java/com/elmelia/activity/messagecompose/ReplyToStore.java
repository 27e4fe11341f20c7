/*
 * Keeps a process-wide, lazily created list of remembered reply-to rows loaded from the database.
 * Adding addresses parses each one, updates the matching row by email or appends a new one, then
 * gives it the next ordering and saves the changed rows. Removal matches by row id and deletes
 * from the database. The list is guarded by the instance lock, and database writes happen outside
 * it.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.ui.Lazy;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ContactMapper;
import com.elmelia.database.rows.ReplyRow;
import com.elmelia.utils.AppUtils;

import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class ReplyToStore {
	static private Lazy<ReplyToStore> instanceFactory = new Lazy<ReplyToStore>() {
		@Override
		protected ReplyToStore create() {
			return new ReplyToStore();
		}
	};
	private List<ReplyRow> replyRows = AndroidUtils.newArrayList();

	public ReplyToStore() {
		// The database load runs during construction, so the first getInstance call pays for it.
		reload();
	}

	private long getLastOrdering() {
		ReplyRow lastRow = AppUtils.findByProperty(replyRows, "ordering");

		if (lastRow == null) {
			// With no row found the ordering base is 0.
			return 0;
		}

		return lastRow.ordering;
	}

	static public ReplyToStore getInstance() {
		return instanceFactory.getValue();
	}

	private void reload() {
		// Loaded outside the lock, and only the reference swap is synchronized.
		List<ReplyRow> rows = ReplyRow.getAll();
		synchronized (this) {
			replyRows = rows;
		}
	}

	public synchronized List<ReplyRow> getReplyRows() {
		// Returns a copy so callers can iterate while other threads add or remove rows.
		return AndroidUtils.copyList(replyRows);
	}

	public void addReplyAddresses(String[] addresses) {
		if (AndroidUtils.isEmptyArray(addresses)) {
			return;
		}

		List<ReplyRow> rows = AndroidUtils.newArrayList();
		for (String address : addresses) {
			try {
				ReplyRow r = new ReplyRow();
				r.typedString = address;
				InternetAddress[] ia = InternetAddress.parse(address);
				// Only a string that parses to exactly one address gets an email. Others keep the
				// typed text with no email.
				if (AndroidUtils.lengthOfObjects(ia) == 1) {
					r.email = ia[0].getAddress();
				}
				rows.add(r);
			} catch (AddressException e) {
				// An address that fails to parse is logged and skipped, and the rest are still
				// processed.
				Track.it(e);
			}
		}

		List<ReplyRow> dirty = AndroidUtils.newArrayList();
		synchronized (this) {
			for (ReplyRow request : rows) {
				// An existing row with the same email is reused, so repeated addresses update it
				// instead of duplicating it.
				ReplyRow row = AndroidUtils.findFirstEqual(replyRows, request.email, ContactMapper.replyEmail);
				if (row == null) {
					row = request;
					replyRows.add(row);
				}
				// Each processed row, new or existing, gets an ordering one past the current last.
				// A row re-added this way moves to the end of the ordering.
				row.ordering = getLastOrdering() + 1;
				row.typedString = request.typedString;
				dirty.add(row);
			}
		}

		// Saved after the lock is released, so other threads are not blocked on the database.
		ReplyRow.saveAll(dirty);
	}

	public void removeReplyRow(ReplyRow request) {
		ReplyRow row;
		synchronized (this) {
			row = AndroidUtils.findFirstEqual(replyRows, request.id, ContactMapper.activeRecordId);
			// An unknown id is a no-op, and nothing is deleted from the database.
			if (row == null) {
				return;
			}
			replyRows.remove(row);
		}

		List<ReplyRow> rows = AndroidUtils.listOfArray(row);
		ReplyRow.deleteAll(rows);
	}
}
