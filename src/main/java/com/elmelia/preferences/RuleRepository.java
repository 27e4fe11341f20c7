/*
 * Maps rules to and from the SQLite rules table. Reads walk a cursor and call read, which takes
 * the id column followed by the fourteen data columns in the order listed in _columns. Writes
 * build arguments in that same order through toArgs. save creates a row when the id is -1 and
 * updates it otherwise. Days of the week are stored as an integer bit mask, accounts as a
 * comma-joined string, and flags as the text of Java booleans.
 */
package com.elmelia.preferences;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.database.DbColumns;
import com.elmelia.database.DbFactory;
import com.elmelia.diag.GcTracker;
import com.elmelia.utils.DbUtils;
import com.elmelia.utils.StringUtils;
import com.elmelia.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;

public class RuleRepository {
	private SQLiteDatabase _db;

	private static final DbColumns _columns = new DbColumns("rules",
			"name, priority, isAnyTime, startTime, endTime, isAnyAccount, accounts, daysOfWeek, sound, vibration, light, icon, soundUri, ledColor");

	public RuleRepository() {
		GcTracker.onCtor(this);
		// The database is opened once per repository and used by every method below.
		_db = DbFactory.openDb();
	}

	public ArrayList<Rule> getAll() {
		Cursor cursor = _db.rawQuery(_columns.getSelectAllQuery(), new String[] {});
		try {
			ArrayList<Rule> rules = new ArrayList<Rule>();
			// Each row becomes a new Rule; an empty table gives an empty list, not null.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				Rule rule = read(cursor);
				rules.add(rule);
			}
			return rules;
		} finally {
			cursor.close();
		}
	}

	public Rule getById(int id) {
		Cursor cursor = _db.rawQuery(_columns.getSelectById(), new String[] { id + "" });
		try {
			boolean any = cursor.moveToFirst();
			if (!any) {
				// A missing id returns null instead of throwing.
				return null;
			}
			return read(cursor);
		} finally {
			cursor.close();
		}
	}

	public void save(Rule rule) {
		// -1 marks a rule that has no row yet; create replaces it with the generated row id.
		if (rule.id == -1) {
			create(rule);
		} else {
			update(rule);
		}
	}

	private void create(Rule rule) {
		// The insert and the last_insert_rowid lookup share one transaction on this connection, so
		// the id read back belongs to the row just written.
		_db.beginTransaction();
		try {
			_db.execSQL(_columns.getInsertQuery(), toArgs(rule));

			rule.id = DbUtils.getSingleInt(_db, "SELECT last_insert_rowid() AS id");

			_db.setTransactionSuccessful();
		} finally {
			_db.endTransaction();
		}
	}

	private void update(Rule rule) {
		_db.execSQL(_columns.getUpdateByIdQuery(), toArgsWithId(rule));
	}

	/**
	 * p must advance in exactly the column order of the select query, with id first; adding a
	 * column means changing this method, toArgs and _columns together.
	 */
	private Rule read(Cursor cursor) {
		int p = 0;

		Rule rule = new Rule();
		rule.id = cursor.getInt(p++);
		rule.name = cursor.getString(p++);
		rule.priority = cursor.getInt(p++);
		// The rule's current default is passed as a fallback for values Utils.toBoolean cannot
		// read.
		rule.isAnyTime = Utils.toBoolean(cursor.getString(p++), rule.isAnyTime);
		rule.startTime = DbUtils.deserializeDate(cursor.getLong(p++));
		rule.endTime = DbUtils.deserializeDate(cursor.getLong(p++));
		rule.isAnyAccount = Utils.toBoolean(cursor.getString(p++), rule.isAnyAccount);
		rule.accounts = deserializeAccounts(cursor.getString(p++));
		rule.days = deserializeDaysOfWeek(cursor.getInt(p++));

		rule.isSoundOn = Utils.toBoolean(cursor.getString(p++), rule.isSoundOn);
		rule.isVibrationOn = Utils.toBoolean(cursor.getString(p++), rule.isVibrationOn);
		rule.isLightOn = Utils.toBoolean(cursor.getString(p++), rule.isLightOn);
		rule.isIconOn = Utils.toBoolean(cursor.getString(p++), rule.isIconOn);
		rule.soundUri = cursor.getString(p++);
		rule.ledColor = DbUtils.readInteger(cursor, p++);

		return rule;
	}

	/**
	 * Only days that appear in DayUtils.Week are checked, so bits for any other values are ignored
	 * when reading.
	 */
	private HashSet<Integer> deserializeDaysOfWeek(int daysMask) {
		HashSet<Integer> days = new HashSet<Integer>();

		for (int day : DayUtils.Week) {
			// Each day sets the bit at its own value, e.g. days 1 and 3 give 2 | 8 = 10.
			int mask = 1 << day;
			if ((daysMask & mask) != 0) {
				days.add(day);
			}
		}

		return days;
	}

	private int serializeDaysOfWeek(HashSet<Integer> days) {
		int daysMask = 0;

		for (int day : days) {
			int mask = 1 << day;
			daysMask |= mask;
		}

		return daysMask;
	}

	private HashSet<String> deserializeAccounts(String value) {
		HashSet<String> accounts = new HashSet<String>();
		// Accounts are split on commas, matching the join in serializeAccounts.
		for (String account : value.split(",")) {
			accounts.add(account);
		}
		return accounts;
	}

	public void delete(Rule rule) {
		_db.execSQL("DELETE FROM rules WHERE id = ?", new String[] { rule.id + "" });
	}

	private String serializeAccounts(HashSet<String> accounts) {
		return StringUtils.join(accounts, ",");
	}

	private String[] toArgs(Rule settings) {
		// The order here must match the columns in _columns, since the insert and update queries
		// bind parameters by position.
		return new String[] {
				settings.name,
				settings.priority + "",
				settings.isAnyTime + "",
				DbUtils.serializeToString(settings.startTime),
				DbUtils.serializeToString(settings.endTime),
				settings.isAnyAccount + "",
				serializeAccounts(settings.accounts),
				serializeDaysOfWeek(settings.days) + "",

				settings.isSoundOn + "",
				settings.isVibrationOn + "",
				settings.isLightOn + "",
				settings.isIconOn + "",
				settings.soundUri,
				settings.ledColor != null ? settings.ledColor + "" : null,
		};
	}

	private Object[] toArgsWithId(Rule settings) {
		ArrayList<String> args = new ArrayList<String>();
		for (String arg : toArgs(settings)) {
			args.add(arg);
		}
		// The id goes last because it fills the update query's final parameter after the fourteen
		// column values.
		args.add(settings.id + "");
		return args.toArray();
	}
}
