/*
 * Maps QuickResponse objects to the QuickResponse table of the main database: getAll reads every
 * row through the cursor reader, deleteById removes one row, and save inserts or updates inside a
 * transaction.
 */
package com.elmelia.templates;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.SqlTable;
import com.elmelia.database.readers.ItemReader;

import java.util.List;

public class QuickResponseDao {
	private static final SqlTable TABLE = new SqlTable("QuickResponse", "text");
	private SqlDatabase db;
	private ItemReader<QuickResponse> reader = new ItemReader<QuickResponse>() {
		@Override
		public QuickResponse read(Cursor cursor) {
			return readQuickResponse(cursor);
		}
	};

	@Inject
	public QuickResponseDao(DatabaseManager databaseManager) {
		db = databaseManager.getMainDatabase();
	}

	private QueryBuilder createQuery() {
		return new QueryBuilder(db, "QuickResponse", reader);
	}

	private QuickResponse readQuickResponse(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		QuickResponse response = new QuickResponse();
		// Reads an int then a string through CursorReader and assigns them to id and text in that
		// order.
		response.id = reader.readInt();
		response.text = reader.readString();
		return response;
	}

	private String[] textArgs(QuickResponse data) {
		return new String[] { data.text };
	}

	private Object[] updateArgs(QuickResponse data) {
		return DbUtils.appendArg(data.id, textArgs(data));
	}

	public List<QuickResponse> getAll() {
		return createQuery().select(TABLE.getSelectColumns()).list();
	}

	public void deleteById(int id) {
		createQuery().delete().whereEquals("id", "" + id).execute();
	}

	public void save(QuickResponse data) {
		db.beginTransaction();
		try {
			// An id of -1 marks an unsaved item; any other id is updated in place using the text
			// plus the id appended by DbUtils.appendArg.
			if (data.id != -1) {
				db.execSQL(TABLE.getUpdateSql(), updateArgs(data));
			} else {
				db.execSQL(TABLE.getInsertSql(), textArgs(data));
				// last_insert_rowid is read on the same database inside the transaction, and the
				// new id is written back onto the caller's object.
				data.id = DbUtils.queryInt(db, "SELECT last_insert_rowid() AS id");
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
