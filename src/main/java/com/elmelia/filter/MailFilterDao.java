/*
 * Reads and writes MailFilter rows in the "filters" table through QueryBuilder, on the database
 * from DatabaseProvider. save runs inside a transaction. A new filter (id -1) first replaces any
 * row with the same email and path, is then inserted, and takes the generated id. A filter that is
 * already saved is updated by its id. readFilter reads columns in the exact order that
 * findByEmailAndPath selects them.
 */
package com.elmelia.filter;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.RowReader;

public class MailFilterDao {
	private SqlDatabase db;

	@Inject
	public MailFilterDao() {
		db = DatabaseProvider.getDatabase();
	}

	/**
	 * Static bridge that lets the anonymous RowReader reach the private readFilter.
	 */
	static MailFilter readRow(MailFilterDao d, Cursor c) {
		return d.readFilter(c);
	}

	private void insert(MailFilter mailFilter) {
		QueryBuilder q = query();
		putValues(q, mailFilter);
		q.insertInto("filters").execute();

		// The id is read right after the insert on the same database, so it belongs to this row. A
		// null result would throw when unboxed into the int field.
		Integer id = DbUtils.getLastInsertId(db);
		mailFilter.id = id;
	}

	private QueryBuilder query() {
		return new QueryBuilder(db);
	}

	/**
	 * Reads run in order and must match the column list in findByEmailAndPath. body is neither
	 * read here nor written by putValues, so it is not stored.
	 */
	private MailFilter readFilter(Cursor c) {
		CursorReader r = new CursorReader(c);
		MailFilter t = new MailFilter();
		t.id = r.readInt();
		t.email = r.readString();
		t.path = r.readString();
		t.sender = r.readString();
		t.receiver = r.readString();
		t.subject = r.readString();
		t.flagged = r.readBoolean(t.flagged);
		t.read = r.readBoolean(t.read);
		t.unread = r.readBoolean(t.unread);
		t.withAttachments = r.readBoolean(t.withAttachments);
		t.spam = r.readBoolean(t.spam);
		t.notSpam = r.readBoolean(t.notSpam);
		t.categoryId = r.readNullableInt();
		return t;
	}

	/**
	 * Booleans are stored as the text "true" or "false" by string concatenation. id is left out,
	 * so an insert gets its id from the database.
	 */
	private void putValues(QueryBuilder q, MailFilter t) {
		q
			.set("email", t.email)
			.set("path", t.path)
			.set("sender", t.sender)
			.set("receiver", t.receiver)
			.set("subject", t.subject)
			.set("flagged", "" + t.flagged)
			.set("read", "" + t.read)
			.set("unread", "" + t.unread)
			.set("withAttachments", "" + t.withAttachments)
			.set("spam", "" + t.spam)
			.set("notSpam", "" + t.notSpam)
			.set("categoryId", t.categoryId);
	}

	private void update(MailFilter t) {
		QueryBuilder q = query();
		putValues(q, t);
		// The row to change is matched only by id, so email and path may change in an update.
		q.updateTable("filters").where("id", "" + t.id).execute();
	}

	public void deleteByEmail(String email) {
		query()
			.deleteFrom("filters")
			.where("email", email)
			.execute();
	}

	public void deleteByEmailAndPath(String email, String path) {
		query()
			.deleteFrom("filters")
			.where("email", email)
			.where("path", path)
			.execute();
	}

	public MailFilter findByEmailAndPath(String email, String path) {
		return
			query()
				.selectFrom("filters")
				.columns("id, email, path, sender, receiver, subject, flagged, read, unread, withAttachments, spam, notSpam, categoryId")
				.where("email", email)
				.where("path", path)
				.readOne(new RowReader<MailFilter>() {
					@Override
					public MailFilter read(Cursor c) {
						return readRow(MailFilterDao.this, c);
					}
				});
	}

	public void save(MailFilter mailFilter) {
		db.beginTransaction();

		try {
			// Deleting first keeps at most one row per email and path when a new filter is saved.
			if (mailFilter.id == -1) {
				deleteByEmailAndPath(mailFilter.email, mailFilter.path);
				insert(mailFilter);
			} else {
				update(mailFilter);
			}

			// Marked successful only after both steps ran, so a failure between delete and insert
			// should not commit the delete alone.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

}
