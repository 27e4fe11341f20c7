/*
 * Reads and writes rows of the bookmarks table through QueryBuilder. save runs insert or update
 * inside a transaction, choosing insert when the bookmark's id is -1 and then storing the new row
 * id on it. readBookmark reads columns in the order getAll selects them: id, email, path, name,
 * ordering.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.RowReader;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.CursorReader;

import java.util.List;

public class BookmarkRepository {
	private static final String TABLE_NAME = "bookmarks";

	private SqlDatabase database = DatabaseProvider.getDatabase();

	private CursorReader<Bookmark> reader = new CursorReader<Bookmark>() {
		@Override
		public Bookmark read(Cursor source) {
			return readBookmark(source);
		}
	};

	private void insert(Bookmark bookmark) {
		QueryBuilder sql = newQuery();
		setValues(sql, bookmark);
		sql.insertInto(TABLE_NAME).execute();
		// Read right after the insert, inside save's transaction, so the id belongs to this row.
		bookmark.id = DbUtils.getLastInsertId(database);
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(database);
	}

	/**
	 * RowReader reads columns one after another, so this read order must match the select list in
	 * getAll.
	 */
	private Bookmark readBookmark(Cursor source) {
		RowReader reader = new RowReader(source);
		Bookmark bookmark = new Bookmark();
		bookmark.id = reader.readInt();
		bookmark.email = reader.readString();
		bookmark.path = reader.readString();
		bookmark.name = reader.readString();
		bookmark.ordering = reader.readInt();
		return bookmark;
	}

	/**
	 * Shared by insert and update, so both write the same four columns; id is never set here.
	 */
	private void setValues(QueryBuilder sql, Bookmark bookmark) {
		sql
				.set("email", bookmark.email)
				.set("path", bookmark.path)
				.set("name", bookmark.name)
				.set("ordering", bookmark.ordering);
	}

	private void update(Bookmark bookmark) {
		QueryBuilder sql = newQuery();
		setValues(sql, bookmark);
		sql
				.update(TABLE_NAME)
				.whereEquals("id", "" + bookmark.id).execute();
	}

	public List<Bookmark> getAll() {
		return newQuery()
				.from(TABLE_NAME).select("id, email, path, name, ordering")
				.readAll(reader);
	}

	public void deleteById(int id) {
		newQuery()
				.deleteFrom(TABLE_NAME)
				.whereEquals("id", "" + id)
				.execute();
	}

	public void deleteByEmail(String email) {
		newQuery()
				.deleteFrom(TABLE_NAME)
				.whereEquals("email", email)
				.execute();
	}

	public void deleteByEmailAndPath(String email, String path) {
		newQuery()
				.deleteFrom(TABLE_NAME)
				.whereEquals("email", email)
				.whereEquals("path", path)
				.execute();
	}

	/**
	 * If insert or update throws, the transaction ends without being marked successful and no id
	 * is assigned.
	 */
	public void save(Bookmark bookmark) {
		database.beginTransaction();
		try {
			if (bookmark.id == -1) {
				insert(bookmark);
			} else {
				update(bookmark);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

}
