/*
 * Small SQL helpers over QueryBuilder. rebuildTable uses them to recreate a table from its stored
 * CREATE statement with an auto-increment id column and then copy the rows back into it.
 */
package com.jalnetor.utils;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.Readers;

public class SqlTableUtils {

	// Turns a plain "id INTEGER PRIMARY KEY" column into an auto-increment one, leaving existing
	// auto-increment columns unchanged.
	private static String fixAutoIncrementSql(String createSql) {
		// The marker shields columns that already say AUTOINCREMENT. Their text contains "id
		// INTEGER PRIMARY KEY" and would otherwise become "... AUTOINCREMENT AUTOINCREMENT"; after
		// the second step the marker is swapped back.
		String MARKER = "{id-auto-increment}";
		String sql = createSql;
		sql = sql.replace("id INTEGER PRIMARY KEY AUTOINCREMENT", MARKER);
		sql = sql.replace("id INTEGER PRIMARY KEY", "id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql = sql.replace(MARKER, "id INTEGER PRIMARY KEY AUTOINCREMENT");
		return sql;
	}

	public static void copyTable(SqlDatabase db, String source, String destination) {
		// No column lists are named, so rows map by position and both tables need the same column
		// order.
		executeWithArgs(db, String.format("INSERT INTO %s SELECT * FROM %s", destination, source));
	}

	public static void execute(SqlDatabase db, String sql) {
		newQuery(db).sql(sql).execute();
	}

	public static void executeWithArgs(SqlDatabase db, String sql, String... args) {
		newQuery(db).sqlWithArgs(sql, args).execute();
	}

	public static String getCreateTableSql(SqlDatabase db, String tableName) {
		String sql;
		{
			// Reads the stored CREATE statement from sqlite_master for the table of that name.
			sql = newQuery(db)
					.from("sqlite_master")
					.whereEquals("type", "table")
					.whereEquals("name", tableName)
					.select("sql").readScalar(Readers.STRING);
		}
		return sql;
	}

	public static void rebuildTable(SqlDatabase db, String TABLE) {
		// All steps share one transaction. If any step throws, setTransactionSuccessful is skipped
		// and endTransaction rolls back the rename, create and copy.
		db.beginTransaction();
		try {
			String createSql;
			{
				createSql = getCreateTableSql(db, TABLE);
				createSql = fixAutoIncrementSql(createSql);
			}
			String tmpTable = "tmp";
			// The rename must come first, so that the CREATE statement, which still carries the
			// original name, can build the new table under that name.
			renameTable(db, TABLE, tmpTable);
			executeWithArgs(db, createSql);
			copyTable(db, tmpTable, TABLE);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static QueryBuilder newQuery(SqlDatabase db) {
		return new QueryBuilder(db);
	}

	private static String replaceTableName(String sql, String oldTableName, String newTableName) {
		return sql.replace(String.format("CREATE TABLE %s(", oldTableName), String.format("CREATE TABLE %s(", newTableName));
	}

	public static void renameTable(SqlDatabase db, String oldTableName, String newTableName) {
		// For example, renameTable(db, "notes", "tmp") runs "ALTER TABLE notes RENAME TO tmp".
		executeWithArgs(db, "ALTER TABLE " + oldTableName + " RENAME TO " + newTableName);
	}
}
