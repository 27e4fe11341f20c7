/*
 * Stores SortMode rows in the SortModes table, keyed by email, path and searchMode. Column names
 * live in Columns, and COLUMNS lists them in the order readSortMode reads them. save runs in a
 * transaction. A new sort mode (id -1) replaces any row with the same key, is then inserted, and
 * takes the generated id. A sort mode that is already saved is updated by its id.
 */
package com.elmelia.filter;

import android.database.Cursor;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.RowReader;

public class SortModeDao {
	public static class Columns {
		public static final String ID = "id";
		public static final String EMAIL = "email";
		public static final String PATH = "path";
		public static final String SEARCH_MODE = "searchMode";
		/**
		 * Square brackets quote the name, because COLUMN is an SQL keyword.
		 */
		public static final String COLUMN = "[column]";
		public static final String IS_PRIMARY_MODE = "isPrimaryMode";
	}

	/**
	 * The order must match the sequential reads in readSortMode; swapping entries would put values
	 * into the wrong fields.
	 */
	private static final String[] COLUMNS = AppUtils.arrayOf(new String[]{
		Columns.ID,
		Columns.EMAIL,
		Columns.PATH,
		Columns.SEARCH_MODE,
		Columns.COLUMN,
		Columns.IS_PRIMARY_MODE});

	/**
	 * One reader per DAO, reused by every findByEmailPathAndMode call.
	 */
	private RowReader<SortMode> reader = new RowReader<SortMode>() {
		@Override
		public SortMode read(Cursor c) {
			return readRow(SortModeDao.this, c);
		}
	};

	private SqlDatabase db;

	@Inject
	public SortModeDao() {
		db = DatabaseProvider.getDatabase();
	}

	/**
	 * Static bridge that lets the reader field reach the private readSortMode.
	 */
	static SortMode readRow(SortModeDao d, Cursor c) {
		return d.readSortMode(c);
	}

	private void insert(SortMode sortMode) {
		QueryBuilder q = query();
		putValues(q, sortMode);
		q.insertInto("SortModes").execute();

		// The generated id is read right after the insert on the same database, so it belongs to
		// the new row.
		Integer id = DbUtils.getLastInsertId(db);
		sortMode.id = id;
	}

	private QueryBuilder query() {
		return new QueryBuilder(db);
	}

	/**
	 * Each read moves to the next column, following the order in COLUMNS.
	 */
	private SortMode readSortMode(Cursor c) {
		CursorReader r = new CursorReader(c);
		SortMode t = new SortMode();
		t.id = r.readInt();
		t.email = r.readString();
		t.path = r.readString();
		t.searchMode = r.readBoolean(t.searchMode);
		t.sortColumn = r.readInt();
		t.isPrimaryMode = r.readBoolean(t.isPrimaryMode);
		return t;
	}

	/**
	 * id is not set, so an insert gets its id from the database and an update matches on it
	 * separately.
	 */
	private void putValues(QueryBuilder q, SortMode t) {
		q
			.set(Columns.EMAIL, t.email)
			.set(Columns.PATH, t.path)
			.set(Columns.SEARCH_MODE, t.searchMode)
			.set(Columns.COLUMN, t.sortColumn)
			.set(Columns.IS_PRIMARY_MODE, t.isPrimaryMode);
	}

	private void update(SortMode t) {
		QueryBuilder q = query();
		putValues(q, t);
		q.updateTable("SortModes").where(Columns.ID, "" + t.id).execute();
	}

	public void deleteByEmail(String email) {
		query()
			.deleteFrom("SortModes")
			.where(Columns.EMAIL, email)
			.execute();
	}

	/**
	 * The three conditions form the row's key; the same email and path with the other searchMode
	 * is kept.
	 */
	public void deleteByEmailPathAndMode(String email, String path, boolean searchMode) {
		query()
			.deleteFrom("SortModes")
			.where(Columns.EMAIL, email)
			.where(Columns.PATH, path)
			.where(Columns.SEARCH_MODE, searchMode)
			.execute();
	}

	public SortMode findByEmailPathAndMode(String email, String path, boolean searchMode) {
		return
			query()
				.selectFrom("SortModes")
				.selectColumns(COLUMNS)
				.where(Columns.EMAIL, email)
				.where(Columns.PATH, path)
				.where(Columns.SEARCH_MODE, searchMode)
				.readOne(reader);
	}

	public void save(SortMode sortMode) {
		db.beginTransaction();

		try {
			// Deleting before inserting keeps one row per email, path and searchMode when a new
			// sort mode is saved.
			if (sortMode.id == -1) {
				deleteByEmailPathAndMode(sortMode.email, sortMode.path, sortMode.searchMode);
				insert(sortMode);
			} else {
				update(sortMode);
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
