/*
 * Reads and updates the oneTimeTasks table through a database opened per instance, loading pending
 * tasks and writing a task's state back by id.
 */
package com.elmelia.onetimetasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.database.DbColumns;
import com.elmelia.database.DbFactory;
import com.elmelia.diag.GcTracker;
import com.elmelia.utils.Utils;

import java.util.ArrayList;

public class OneTimeTasksRepository {
	private static final DbColumns _columns;
	private SQLiteDatabase _db;

	static {
		_columns = new DbColumns("oneTimeTasks", "name, isDone");
	}

	public OneTimeTasksRepository() {
		GcTracker.onCtor(this);
		_db = DbFactory.openDb();
	}

	public ArrayList<OneTimeTask> getNotDone() {
		// Done is written as the text of a boolean, so pending rows match the string false.
		String sql = _columns.getSelectAllQuery("WHERE isDone = 'false'");
		Cursor cursor = _db.rawQuery(sql, new String[] {});
		// The cursor is closed in finally even if reading a row throws.
		try {
			ArrayList<OneTimeTask> rules = new ArrayList<OneTimeTask>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				OneTimeTask oneTimeTask = read(cursor);
				rules.add(oneTimeTask);
				cursor.moveToNext();
			}
			return rules;
		} finally {
			cursor.close();
		}
	}

	public void update(OneTimeTask task) {
		_db.execSQL(_columns.getUpdateByIdQuery(), toArgsWithId(task));
	}

	private OneTimeTask read(Cursor cursor) {
		OneTimeTask task = new OneTimeTask();

		// Columns are read by position: first into id, second into type, third into done; an
		// unparsable value keeps done's current value.
		int i = 0;
		task.id = cursor.getInt(i++);
		task.type = cursor.getInt(i++);
		task.done = Utils.toBoolean(cursor.getString(i++), task.done);

		return task;
	}

	private String[] toArgs(OneTimeTask oneTimeTask) {
		return new String[]{
				oneTimeTask.type + "",
				oneTimeTask.done + ""
		};
	}

	private Object[] toArgsWithId(OneTimeTask settings) {
		ArrayList<String> args = new ArrayList<String>();
		for (String arg : toArgs(settings)) {
			args.add(arg);
		}
		// The id goes after the column values, last among the update arguments.
		args.add(settings.id + "");
		return args.toArray();
	}
}
