/*
 * Adds fontSize, confirmDelete, sound and light columns to preferences, and creates the rules and
 * oneTimeTasks tables. It then seeds one oneTimeTasks row.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo20 {

	private SqlDatabase database;

	public MigrationTo20(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		String[] sqls = new String[] {
		"ALTER TABLE preferences ADD fontSize INTEGER",
				"ALTER TABLE preferences ADD confirmDelete BOOLEAN",
				"ALTER TABLE preferences ADD sound BOOLEAN",
				"ALTER TABLE preferences ADD light BOOLEAN",

				"CREATE TABLE rules(id INTEGER PRIMARY KEY, name TEXT, priority INTEGER, isAnyTime BOOLEAN, startTime INTEGER, endTime INTEGER, isAnyAccount BOOLEAN, accounts TEXT,daysOfWeek INTEGER,sound BOOLEAN, vibration BOOLEAN, light BOOLEAN)",
				"CREATE TABLE oneTimeTasks(id INTEGER PRIMARY KEY, name INTEGER, isDone BOOLEAN)",

				String.format("INSERT INTO oneTimeTasks(name, isDone) VALUES(%s, 'false')", Integer.valueOf(1)),
		};
		for (String sql : sqls) {
			database.execSQL(sql);
		}
	}

}
