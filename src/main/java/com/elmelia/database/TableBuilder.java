package com.elmelia.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the columns of one table and gives the statements that create the table with them, or
 * that add them to the existing table. Defaults are written as SQL literals, since SQLite takes no
 * bound values in a column definition.
 */
public class TableBuilder {
	private String tableName;
	private List<String> columns = new ArrayList<String>();
	private List<String> indexes = new ArrayList<String>();
	private boolean isNew;

	public TableBuilder(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Booleans are stored as 'true' and 'false'; text is quoted with its quotes doubled.
	 */
	private static String literal(Object value) {
		if (value instanceof Boolean || value instanceof String) {
			return "'" + value.toString().replace("'", "''") + "'";
		}
		return value.toString();
	}

	private TableBuilder column(String name, String type, Object defaultValue) {
		StringBuilder sb = new StringBuilder("[").append(name).append("]");
		if (type != null) {
			sb.append(" ").append(type);
		}
		if (defaultValue != null) {
			sb.append(" DEFAULT ").append(literal(defaultValue));
		}
		columns.add(sb.toString());
		return this;
	}

	// ---- key

	/**
	 * A table with an id key is a new table, so its statements are the create ones. Ids are not
	 * reused (DatabaseManagerImpl reads the messages table's sqlite_sequence).
	 */
	public TableBuilder addIdColumn() {
		isNew = true;
		columns.add("id INTEGER PRIMARY KEY AUTOINCREMENT");
		return this;
	}

	public TableBuilder autoIncrementId() {
		isNew = true;
		columns.add("id INTEGER PRIMARY KEY AUTOINCREMENT");
		return this;
	}

	public TableBuilder markAsNew() {
		return addIdColumn();
	}

	public TableBuilder addIndex(String column) {
		indexes.add(column);
		return this;
	}

	// ---- text

	public TableBuilder addText(String name) {
		return column(name, "TEXT", null);
	}

	public TableBuilder addTextColumn(String name) {
		return addText(name);
	}

	public TableBuilder textColumn(String name) {
		return addText(name);
	}

	public TableBuilder addStringColumn(String name) {
		return addText(name);
	}

	public TableBuilder addVarchar(String name) {
		return column(name, "VARCHAR", null);
	}

	public TableBuilder addTextColumn(String name, String defaultValue) {
		return column(name, "TEXT", defaultValue);
	}

	public TableBuilder addString(String name, String defaultValue) {
		return addTextColumn(name, defaultValue);
	}

	public TableBuilder addTextColumnWithDefault(String name, String defaultValue) {
		return addTextColumn(name, defaultValue);
	}

	public TableBuilder textColumnWithValue(String name, String defaultValue) {
		return addTextColumn(name, defaultValue);
	}

	public TableBuilder addColumnWithDefault(String name, String defaultValue) {
		return addTextColumn(name, defaultValue);
	}

	public TableBuilder addFile(String name, String defaultPath) {
		return addTextColumn(name, defaultPath);
	}

	// ---- numbers

	public TableBuilder addInteger(String name) {
		return column(name, "INTEGER", null);
	}

	public TableBuilder addIntegerColumn(String name) {
		return addInteger(name);
	}

	public TableBuilder addIntColumn(String name) {
		return addInteger(name);
	}

	public TableBuilder integerColumn(String name) {
		return addInteger(name);
	}

	public TableBuilder addIntegerColumn(String name, Object defaultValue) {
		return column(name, "INTEGER", defaultValue);
	}

	public TableBuilder addInt(String name, Integer defaultValue) {
		return addIntegerColumn(name, defaultValue);
	}

	public TableBuilder addIntColumn(String name, int defaultValue) {
		return addIntegerColumn(name, defaultValue);
	}

	public TableBuilder intColumn(String name, Integer defaultValue) {
		return addIntegerColumn(name, defaultValue);
	}

	public TableBuilder addIntegerWithDefault(String name, int defaultValue) {
		return addIntegerColumn(name, defaultValue);
	}

	public TableBuilder addIntColumnWithDefault(String name, Integer defaultValue) {
		return addIntegerColumn(name, defaultValue);
	}

	public TableBuilder addBits(String name, int defaultValue) {
		return addIntegerColumn(name, defaultValue);
	}

	public TableBuilder addLong(String name) {
		return addInteger(name);
	}

	public TableBuilder addLongColumn(String name) {
		return addInteger(name);
	}

	public TableBuilder addLong(String name, long defaultValue) {
		return addIntegerColumn(name, defaultValue);
	}

	/**
	 * Dates are stored as milliseconds.
	 */
	public TableBuilder addDate(String name) {
		return addInteger(name);
	}

	public TableBuilder dateColumn(String name) {
		return addDate(name);
	}

	public TableBuilder addDouble(String name, double defaultValue) {
		return column(name, "REAL", defaultValue);
	}

	public TableBuilder addDoubleWithDefault(String name, double defaultValue) {
		return addDouble(name, defaultValue);
	}

	public TableBuilder addBlob(String name) {
		return column(name, "BLOB", null);
	}

	// ---- booleans

	public TableBuilder addBoolean(String name) {
		return column(name, "BOOLEAN", null);
	}

	public TableBuilder addBooleanColumn(String name) {
		return addBoolean(name);
	}

	public TableBuilder booleanColumnNoDefault(String name) {
		return addBoolean(name);
	}

	public TableBuilder addBoolean(String name, boolean defaultValue) {
		return column(name, "BOOLEAN", defaultValue);
	}

	public TableBuilder addBooleanColumn(String name, boolean defaultValue) {
		return addBoolean(name, defaultValue);
	}

	public TableBuilder booleanColumn(String name, boolean defaultValue) {
		return addBoolean(name, defaultValue);
	}

	public TableBuilder addBooleanWithDefault(String name, boolean defaultValue) {
		return addBoolean(name, defaultValue);
	}

	public TableBuilder addBooleanColumnWithDefault(String name, boolean defaultValue) {
		return addBoolean(name, defaultValue);
	}

	// ---- untyped

	public TableBuilder addColumn(String name) {
		return column(name, null, null);
	}

	public TableBuilder addColumn(String name, int defaultValue) {
		return addIntegerColumn(name, defaultValue);
	}

	// ---- statements

	private void addIndexStatements(List<String> statements) {
		for (String column : indexes) {
			statements.add(String.format("CREATE INDEX %s_%s ON %s([%s])", tableName, column, tableName, column));
		}
	}

	/**
	 * CREATE TABLE with every column, then one CREATE INDEX per indexed column.
	 */
	public List<String> createStatements() {
		List<String> statements = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (String column : columns) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(column);
		}
		statements.add(String.format("CREATE TABLE %s(%s)", tableName, sb));
		addIndexStatements(statements);
		return statements;
	}

	public List<String> getCreateStatements() {
		return createStatements();
	}

	public List<String> getCreateTableStatements() {
		return createStatements();
	}

	public List<String> getCreateSql() {
		return createStatements();
	}

	/**
	 * One ALTER TABLE ... ADD per column, in the order added, then the indexes.
	 */
	public List<String> alterStatements() {
		List<String> statements = new ArrayList<String>();
		for (String column : columns) {
			statements.add(String.format("ALTER TABLE %s ADD %s", tableName, column));
		}
		addIndexStatements(statements);
		return statements;
	}

	public List<String> getAlterSql() {
		return alterStatements();
	}

	public List<String> getAlterStatements() {
		return alterStatements();
	}

	public List<String> getAlterTableStatements() {
		return alterStatements();
	}

	/**
	 * The create statements for a new table, else the alter ones.
	 */
	public List<String> getSqlStatements() {
		return isNew ? createStatements() : alterStatements();
	}

	public List<String> toSqlStatements() {
		return getSqlStatements();
	}

	public List<String> build() {
		return getSqlStatements();
	}
}
