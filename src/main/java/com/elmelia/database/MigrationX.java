/*
 * Rebuilds the attachments table in another database. It creates the table in the target from the
 * given schema and reads the source's column names through Schema. It then re-inserts every source
 * row with all columns except id, so the target assigns its own ids.
 */
package com.elmelia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MigrationX {
	private SQLiteDatabase _source;
	private SQLiteDatabase _target;

	public MigrationX(SQLiteDatabase source, SQLiteDatabase target) {
		_source = source;
		_target = target;
	}

	public void migrate() {

		String name = "attachments";
		String newSchema = "CREATE TABLE attachments(id INTEGER PRIMARY KEY, messageId INTEGER, contentType TEXT, contentUri TEXT, manageContentLifeTime BOOLEAN, fileName TEXT)";

		simpleTableMigrate(name, newSchema);
	}
	
	private void simpleTableMigrate(String tableName, String newSchema){
		_target.execSQL(newSchema);
				
		Schema schema = Schema.create(_source, tableName);
		String sql = String.format("SELECT * FROM %s", tableName);
		
		Cursor c = _source.rawQuery(sql, new String[0]);
		try {
		
		DbColumns target = new DbColumns(tableName, schema.getColumnsWithtoutId());
		
		String insertSql = target.getInsertQuery();
		
		// On an empty result, moveToFirst leaves isAfterLast() true, so the loop body is skipped.
		c.moveToFirst();
		
		while(!c.isAfterLast()){
			Object[] args = getArgs(schema.getColumnsWithtoutId(), c);
			
			_target.execSQL(insertSql, args);
			
			c.moveToNext();
		}
		} finally {
			c.close();
		}
	}
	
	private Object[] getArgs(String[] columns, Cursor c){
		Object[] result = new Object[columns.length];
		
		for(int i = 0; i < result.length; ++i){
			int columnIdx = c.getColumnIndex(columns[i]);
			// Every value is read as a string. The INTEGER affinity of target columns converts
			// numeric text back to numbers, and NULL stays NULL.
			result[i] = c.getString(columnIdx);
		}
		
		return result;
	}
}
