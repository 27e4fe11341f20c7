/*
 * Stores groups in the addressGroups table, one row per group, with the emails packed into a
 * single pipe-separated text column. The database handle is opened once in the constructor and
 * kept for the object's life. Lookups and deletes go by name, while save either updates by id or
 * inserts and writes the new id back into the row.
 */
package com.elmelia.activity.addressbook;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;
import com.elmelia.database.DbColumns;
import com.elmelia.database.IDbFactory;
import com.elmelia.diag.GcTracker;
import com.elmelia.utils.DbUtils;
import com.elmelia.utils.StringUtils;

import java.util.ArrayList;

public class GroupsRepository {

	private static final DbColumns _columns = new DbColumns("addressGroups", "name, emails");

	private SQLiteDatabase _db;

	@Inject
	public GroupsRepository(IDbFactory dbFactory) {
		GcTracker.onCtor(this);
		_db = dbFactory.open();
	}

	public GroupsRepositoryRow getByName(String name) {
		if (name == null) {
			return null;
		}

		Cursor cursor = _db.rawQuery(_columns.getSelectAllQuery("WHERE name = ?"), new String[] { name });
		try {
			if (cursor.moveToFirst()) {
				return read(cursor);
			} else {
				return null;
			}
		} finally {
			cursor.close();
		}
	}

	public void removeByName(String name) {
		_db.execSQL(_columns.getDeleteQuery("WHERE name = ?"), new Object[] { name });
	}

	public void save(GroupsRepositoryRow group) {
		_db.beginTransaction();
		try {
			// An id of -1, the default in GroupsRepositoryRow, marks a row that was never saved.
			// The insert and the read of its new id run inside one transaction on the same handle.
			if (group.id != -1) {
				_db.execSQL(_columns.getUpdateByIdQuery(), toArgsWithId(group));
			} else {
				_db.execSQL(_columns.getInsertQuery(), toArgs(group));
				group.id = DbUtils.getSingleInt(_db, "SELECT last_insert_rowid() AS id");
			}
			_db.setTransactionSuccessful();
		} finally {
			_db.endTransaction();
		}
	}

	public ArrayList<GroupsRepositoryRow> getAll() {
		Cursor cursor = _db.rawQuery(_columns.getSelectAllQuery(), new String[] {});
		return readAll(cursor);
	}

	private ArrayList<GroupsRepositoryRow> readAll(Cursor cursor) {
		ArrayList<GroupsRepositoryRow> rows = new ArrayList<GroupsRepositoryRow>();
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				GroupsRepositoryRow row = read(cursor);
				rows.add(row);
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	private GroupsRepositoryRow read(Cursor cursor) {
		GroupsRepositoryRow row = new GroupsRepositoryRow();
		int index = 0;
		
		// Reads by position, so the select must return id, name and emails in that order.
		row.id = cursor.getInt(index++);
		row.name = cursor.getString(index++);
		
		{
			String emails = cursor.getString(index++);
			// An empty string becomes an empty array, because splitting it would give one empty
			// entry; e.g. "a@x|b@y" gives two emails.
			row.emails = emails.length() == 0 ? new String[0] : emails.split("\\|");
		}
		return row;
	}

	private String[] toArgs(GroupsRepositoryRow group) {
		return new String[] { group.name, StringUtils.join(group.emails, "|") };
	}

	private Object[] toArgsWithId(GroupsRepositoryRow group) {
		return DbUtils.toArgsWithId(group.id, toArgs(group));
	}
}
