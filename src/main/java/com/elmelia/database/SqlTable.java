package com.elmelia.database;

/**
 * Fixed statements for one table with an id key. Selects read id first, then the columns in the
 * order given; update binds the column values, then the id; insert binds the column values only.
 * A condition is passed with its keyword, for example "WHERE name = ?".
 */
public class SqlTable {
	private String tableName;
	private String columns;
	private String[] columnNames;

	public SqlTable(String tableName, String columns) {
		this(tableName, columns.trim().split("\\s*,\\s*"));
	}

	public SqlTable(String tableName, String[] columns) {
		this.tableName = tableName;
		this.columnNames = columns;
		this.columns = join(columns, ", ", "%s");
	}

	private static String join(String[] items, String separator, String format) {
		StringBuilder sb = new StringBuilder();
		for (String item : items) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(String.format(format, item));
		}
		return sb.toString();
	}

	/**
	 * "id, " and the columns.
	 */
	public String getColumns() {
		return "id, " + columns;
	}

	public String getSelectColumns() {
		return getColumns();
	}

	public String allColumns() {
		return getColumns();
	}

	public String getSelectWhereSql(String condition) {
		return String.format("SELECT %s FROM %s %s", getColumns(), tableName, condition);
	}

	public String getSelectSql() {
		return String.format("SELECT %s FROM %s", getColumns(), tableName);
	}

	public String getSelectSql(String condition) {
		return getSelectWhereSql(condition);
	}

	public String selectSql() {
		return getSelectSql();
	}

	public String selectAll() {
		return getSelectSql();
	}

	public String selectWhere(String condition) {
		return getSelectWhereSql(condition);
	}

	public String selectStatement(String condition) {
		return getSelectWhereSql(condition);
	}

	public String getSelectAllQuery() {
		return getSelectSql();
	}

	public String getSelectAllQuery(String condition) {
		return getSelectWhereSql(condition);
	}

	public String getSelectById() {
		return getSelectWhereSql("WHERE id = ?");
	}

	public String getInsertSql() {
		String marks = join(columnNames, ", ", "?");
		return String.format("INSERT INTO %s(%s) VALUES(%s)", tableName, columns, marks);
	}

	public String insertSql() {
		return getInsertSql();
	}

	public String insert() {
		return getInsertSql();
	}

	public String insertStatement() {
		return getInsertSql();
	}

	public String getInsertQuery() {
		return getInsertSql();
	}

	public String getUpdateSql() {
		return String.format("UPDATE %s SET %s WHERE id = ?", tableName, join(columnNames, ", ", "%s = ?"));
	}

	public String update() {
		return getUpdateSql();
	}

	public String updateStatement() {
		return getUpdateSql();
	}

	public String getUpdateByIdQuery() {
		return getUpdateSql();
	}

	public String deleteWhere(String condition) {
		return String.format("DELETE FROM %s %s", tableName, condition);
	}

	public String getDeleteQuery(String condition) {
		return deleteWhere(condition);
	}
}
