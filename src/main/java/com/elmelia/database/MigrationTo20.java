/*
 * Upgrades the schema by adding four columns to preferences, creating the rules and oneTimeTasks
 * tables, and seeding oneTimeTasks with one row. migrate() runs these steps in a fixed order on
 * the database given to the constructor. Each statement goes through execSQL, so an error throws
 * and the remaining steps do not run.
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

public class MigrationTo20 {
	private SQLiteDatabase _db;

	public MigrationTo20(SQLiteDatabase db) {
		_db = db;
	}

	public void migrate() {
		update_preferences();
		create_rules();
		create_one_time_tasks_table();
		add_one_time_tasks();
	}

	private void update_preferences() {
		String[] sql = { "ALTER TABLE preferences ADD fontSize INTEGER", "ALTER TABLE preferences ADD confirmDelete BOOLEAN",
				"ALTER TABLE preferences ADD sound BOOLEAN", "ALTER TABLE preferences ADD light BOOLEAN" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}

	private void create_rules() {
		String[] sql = { "CREATE TABLE rules(id INTEGER PRIMARY KEY, name TEXT, priority INTEGER, isAnyTime BOOLEAN, startTime INTEGER, endTime INTEGER, isAnyAccount BOOLEAN, accounts TEXT,"
				+ "daysOfWeek INTEGER,sound BOOLEAN, vibration BOOLEAN, light BOOLEAN)" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}

	private void create_one_time_tasks_table() {
		String[] sql = { "CREATE TABLE oneTimeTasks(id INTEGER PRIMARY KEY, name INTEGER, isDone BOOLEAN)" };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}

	private void add_one_time_tasks() {
		// Formats to VALUES(1, 'false'), so isDone holds the literal text 'false'. The table must
		// already exist, which is why migrate() calls this after create_one_time_tasks_table().
		String[] sql = { String.format("INSERT INTO oneTimeTasks(name, isDone) VALUES(%s, 'false')", Integer.valueOf(1)) };

		for (String s : sql) {
			_db.execSQL(s);
		}
	}
}
