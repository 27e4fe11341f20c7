package com.elmelia.database;

/**
 * The statements of SqlTable under the names the older repositories use.
 */
public class DbColumns extends SqlTable {

	public DbColumns(String tableName, String columns) {
		super(tableName, columns);
	}

	public DbColumns(String tableName, String[] columns) {
		super(tableName, columns);
	}

}
