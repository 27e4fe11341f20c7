/*
 * Reads and writes the folderOptions table for FolderOptionsCache. Queries are built with
 * QueryBuilder against the main database, and every row becomes a FolderOptions through readRow.
 * Writes go through replace, which deletes and re-inserts a row inside one transaction. Deletes
 * are scoped by email, or by email and path.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;

import java.util.List;

public class FolderOptionsDao {
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_PATH = "path";
	public static final String COLUMN_IS_OFFLINE = "isOffline";
	public static final String COLUMN_IS_SUBSCRIBED = "isSubscribed";
	public static final String COLUMN_SHOW_NOTIFICATIONS = "showNotifications";
	public static final String COLUMN_NAME = "name";

	/**
	 * The column order must stay in step with the order of reads in readRow, because each row is
	 * read column by column.
	 */
	private static final String[] COLUMNS = new String[] { COLUMN_ID, COLUMN_EMAIL, COLUMN_PATH, COLUMN_IS_OFFLINE, COLUMN_IS_SUBSCRIBED, COLUMN_NAME, COLUMN_SHOW_NOTIFICATIONS };

	/**
	 * Adapts readRow to the RowReader interface that QueryBuilder expects.
	 */
	private com.elmelia.database.readers.RowReader<FolderOptions> reader = new com.elmelia.database.readers.RowReader<FolderOptions>() {
		@Override
		public FolderOptions read(Cursor c) {
			return readRow(c);
		};
	};

	private SqlDatabase db;

	@Inject
	public FolderOptionsDao(DatabaseManager manager) {
		db = manager.getMainDatabase();
	}

	/**
	 * Booleans are stored as the text "true" or "false" through string concatenation; the id
	 * column is not set here.
	 */
	private void insertOptions(FolderOptions options) {
		newQuery()
				.insertInto("folderOptions")
				.set(COLUMN_EMAIL, options.email)
				.set(COLUMN_PATH, options.path)
				.set(COLUMN_IS_OFFLINE, "" + options.isOffline)
				.set(COLUMN_IS_SUBSCRIBED, "" + options.isSubscribed)
				.set(COLUMN_NAME, options.name)
				.set(COLUMN_SHOW_NOTIFICATIONS, "" + options.showNotifications)
				.execute();
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db, reader);
	}

	private QueryBuilder queryByEmail(String email) {
		QueryBuilder b = newQuery();

		b.from("folderOptions");
		b.whereEquals(COLUMN_EMAIL, email);

		return b;
	}

	private QueryBuilder queryByEmailAndPath(String email, String path) {
		QueryBuilder b = queryByEmail(email);

		b.whereEquals(COLUMN_PATH, path);

		return b;
	}

	/**
	 * Each boolean read takes the field's initial value as its fallback: false for isOffline and
	 * isSubscribed, true for showNotifications.
	 */
	private FolderOptions readRow(Cursor c) {
		CursorReader r = new CursorReader(c);

		FolderOptions e = new FolderOptions();

		e.id = r.readInt();
		e.email = r.readString();
		e.path = r.readString();
		e.isOffline = r.readBoolean(e.isOffline);
		e.isSubscribed = r.readBoolean(e.isSubscribed);
		e.name = r.readString();
		e.showNotifications = r.readBoolean(e.showNotifications);

		return e;
	}

	public List<FolderOptions> getAll() {
		return newQuery()
				.from("folderOptions")
				.select(COLUMNS)
				.list(reader);
	}

	public FolderOptions get(String email, String path) {
		// The result is cast from first(), so it is expected to be null or a FolderOptions built
		// by reader.
		return (FolderOptions) queryByEmailAndPath(email, path).select(COLUMNS).first();
	}

	public void deleteByEmail(String email) {
		queryByEmail(email).delete().execute();
	}

	public void deleteByPath(String email, String path) {
		queryByEmailAndPath(email, path).delete().execute();
	}

	/**
	 * Delete and insert run in one transaction, so an email and path never ends up with both rows
	 * or with neither after a failed insert.
	 */
	public void replace(FolderOptions options) {
		db.beginTransaction();
		try {
			queryByEmailAndPath(options.email, options.path).delete().execute();

			insertOptions(options);

			// Without this call, endTransaction discards the delete and the insert.
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
		}
	}
}
