/*
 * Stores one-time tasks in the oneTimeTasks table of the default database. getPendingTasks returns
 * every row whose isDone column holds the text 'false', and markDone writes a task's type and done
 * flag back by id. Both directions use the textual form of the boolean, so "" + done writes
 * exactly the 'false' or 'true' that the pending query compares against.
 */
package com.elmelia.onetimetasks;

import android.database.Cursor;

import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.SqlTable;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;

public class OneTimeTaskDao {
	private SqlDatabase database;
	/**
	 * readTask expects each row to start with the id, followed by these two columns in this order.
	 */
	private static final SqlTable TABLE = new SqlTable("oneTimeTasks", "name, isDone");

	public OneTimeTaskDao() {
		database = DatabaseProvider.getDefaultDatabase();
	}

	/**
	 * The type comes from the second column, named name, and done falls back to its default false
	 * when the stored text does not parse as a boolean.
	 */
	private OneTimeTask readTask(Cursor c) {
		OneTimeTask t = new OneTimeTask();
		int i = 0;
		t.id = c.getInt(i++);
		t.type = c.getInt(i++);
		t.done = AppUtils.parseBooleanOr(c.getString(i++), t.done);
		return t;
	}

	/**
	 * The order must match the table's column list; a task with type 1 and done true gives {"1",
	 * "true"}.
	 */
	private String[] toValues(OneTimeTask t) {
		return new String[] { //
		"" + t.type, //
				"" + t.done //
		};
	}

	/**
	 * The id is appended after the column values; task id 3, type 1, done true gives {"1", "true",
	 * "3"}.
	 */
	private Object[] toSqlArgs(OneTimeTask t) {
		ArrayList<Object> args = new ArrayList<Object>();
		String[] values = toValues(t);
		for (String s : values) {
			args.add(s);
		}
		args.add("" + t.id);
		return args.toArray();
	}

	public ArrayList<OneTimeTask> getPendingTasks() {
		// An empty result yields an empty list, and the cursor is closed even if reading a row
		// throws.
		String s = TABLE.selectStatement("WHERE isDone = 'false'");
		Cursor c = database.query(s, new String[0]);
		try {
			ArrayList<OneTimeTask> arr = new ArrayList<OneTimeTask>();
			while (c.moveToNext()) {
				OneTimeTask t = readTask(c);
				arr.add(t);
			}
			return arr;
		} finally {
			c.close();
		}
	}

	public void markDone(OneTimeTask t) {
		String sql = TABLE.updateStatement();
		Object[] args = toSqlArgs(t);

		database.execSQL(sql, args);
	}

}
