package com.elmelia.database;

import android.database.Cursor;

import com.elmelia.database.readers.ColumnReader;
import com.elmelia.database.readers.Readers;
import com.elmelia.database.readers.RowReader;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tuples.Triple;

/**
 * Builds one SELECT, INSERT, UPDATE or DELETE statement step by step and runs it on its database.
 * Every value goes in as a bound argument; names and conditions are pasted as given.
 */
public class QueryBuilder {
	private static final int SELECT = 0;
	private static final int INSERT = 1;
	private static final int UPDATE = 2;
	private static final int DELETE = 3;

	private SqlDatabase database;
	private RowReader<?> reader;
	private int kind = SELECT;
	private String table;
	private boolean intoTable;
	private String source;
	private boolean joinHasCondition;
	private List<Object> sourceArgs = new ArrayList<Object>();
	private List<String> columns = new ArrayList<String>();
	private List<String> conditions = new ArrayList<String>();
	private List<Object> whereArgs = new ArrayList<Object>();
	private String operator = "AND";
	private Map<String, Object> values = new LinkedHashMap<String, Object>();
	private List<String> expressions = new ArrayList<String>();
	private List<Object> expressionArgs = new ArrayList<Object>();
	private List<String> groupBy = new ArrayList<String>();
	private List<String> orderBy = new ArrayList<String>();
	private Integer limit;
	private Integer offset;
	private String rawSql;
	private Object[] rawArgs = new Object[0];

	public QueryBuilder() {
	}

	public QueryBuilder(SqlDatabase database) {
		this.database = database;
	}

	public QueryBuilder(SqlDatabase database, String table) {
		this.database = database;
		from(table);
	}

	public QueryBuilder(SqlDatabase database, RowReader<?> reader) {
		this.database = database;
		this.reader = reader;
	}

	public QueryBuilder(SqlDatabase database, String table, RowReader<?> reader) {
		this(database, table);
		this.reader = reader;
	}

	public QueryBuilder setDatabase(SqlDatabase database) {
		this.database = database;
		return this;
	}

	// ---- statement kind and table

	/**
	 * Names the table; a bare table named before is replaced, joined sources are kept.
	 */
	public QueryBuilder from(String table) {
		this.table = table;
		if (source != null && source.indexOf(' ') == -1) {
			source = null;
		}
		addSource(table, null);
		return this;
	}

	public QueryBuilder table(String table) {
		from(table);
		intoTable = true;
		return this;
	}

	public QueryBuilder fromTable(String table) {
		return from(table);
	}

	public QueryBuilder selectFrom(String table) {
		kind = SELECT;
		return from(table);
	}

	public QueryBuilder fromAs(String table, String alias) {
		this.table = table;
		addSource(table + " AS " + alias, null);
		return this;
	}

	/**
	 * Joins the table under the alias; a bare table named before gives way, as in from.
	 */
	public QueryBuilder join(String table, String alias) {
		if (this.table == null) {
			this.table = table;
		}
		if (source != null && source.indexOf(' ') == -1) {
			source = null;
		}
		addSource(table + " AS " + alias, null);
		return this;
	}

	public QueryBuilder addTable(String table, String alias) {
		return join(table, alias);
	}

	public QueryBuilder fromSubquery(QueryBuilder query, String alias) {
		addSource("(" + query.toSql() + ") AS " + alias, query.getArgs());
		return this;
	}

	public QueryBuilder joinSubquery(QueryBuilder query, String alias) {
		return fromSubquery(query, alias);
	}

	public QueryBuilder subquery(QueryBuilder query) {
		addSource("(" + query.toSql() + ")", query.getArgs());
		return this;
	}

	/**
	 * Adds a join condition to the last source joined, for example a.id = b.id.
	 */
	public QueryBuilder on(String left, String right) {
		source = source + (joinHasCondition ? " AND " : " ON ") + left + " = " + right;
		joinHasCondition = true;
		return this;
	}

	private void addSource(String s, String[] args) {
		if (source == null) {
			source = s;
		} else {
			source = source + " JOIN " + s;
		}
		joinHasCondition = false;
		if (args != null) {
			sourceArgs.addAll(Arrays.asList(args));
		}
	}

	public QueryBuilder insertInto(String table) {
		kind = INSERT;
		return from(table);
	}

	public QueryBuilder insert(String table) {
		return insertInto(table);
	}

	public QueryBuilder insert() {
		kind = INSERT;
		return this;
	}

	public QueryBuilder update(String table) {
		kind = UPDATE;
		return from(table);
	}

	public QueryBuilder updateTable(String table) {
		return update(table);
	}

	/**
	 * Runs the update built so far on the table already named.
	 */
	public void update() {
		kind = UPDATE;
		execute();
	}

	public QueryBuilder prepareUpdate() {
		kind = UPDATE;
		return this;
	}

	public QueryBuilder deleteFrom(String table) {
		kind = DELETE;
		return from(table);
	}

	public QueryBuilder delete(String table) {
		return deleteFrom(table);
	}

	public QueryBuilder delete() {
		kind = DELETE;
		return this;
	}

	/**
	 * Runs at once; the table must exist.
	 */
	public void dropTable(String table) {
		database.execSQL("DROP TABLE " + table);
	}

	/**
	 * The given statement replaces whatever was built and runs as it is on execute.
	 */
	public QueryBuilder sql(String sql) {
		return sqlWithArgs(sql);
	}

	public QueryBuilder sqlWithArgs(String sql, String... args) {
		rawSql = sql;
		rawArgs = args;
		return this;
	}

	/**
	 * A whole SELECT with its arguments, to be read or wrapped as a subquery.
	 */
	public QueryBuilder rawQuery(String sql, String[] args) {
		kind = SELECT;
		return sqlWithArgs(sql, args);
	}

	public QueryBuilder rawSql(String sql) {
		return sql(sql);
	}

	public QueryBuilder sqlStatement(String sql) {
		return sql(sql);
	}

	public QueryBuilder executeRaw(String sql) {
		return sql(sql);
	}

	public QueryBuilder updateColumns(String sql, String... args) {
		return sqlWithArgs(sql, args);
	}

	// ---- columns

	/**
	 * The columns to read; a later call replaces them.
	 */
	public QueryBuilder select(String... columns) {
		kind = SELECT;
		this.columns.clear();
		this.columns.addAll(Arrays.asList(columns));
		return this;
	}

	public QueryBuilder columns(String... columns) {
		return select(columns);
	}

	public QueryBuilder column(String column) {
		return select(column);
	}

	public QueryBuilder selectAll(String[] columns) {
		return select(columns);
	}

	public QueryBuilder selectColumn(String column) {
		return select(column);
	}

	public QueryBuilder selectColumns(String[] columns) {
		return select(columns);
	}

	public QueryBuilder selectFields(String... columns) {
		return select(columns);
	}

	public QueryBuilder selectWith(String... columns) {
		return select(columns);
	}

	public static String min(String column) {
		return String.format("MIN(%s)", column);
	}

	// ---- values for insert and update

	public QueryBuilder set(String column, Object value) {
		values.put(column, value);
		return this;
	}

	public QueryBuilder put(String column, Object value) {
		return set(column, value);
	}

	public QueryBuilder putValue(String column, Object value) {
		return set(column, value);
	}

	public QueryBuilder setValue(String column, Object value) {
		return set(column, value);
	}

	public QueryBuilder value(String column, Object value) {
		return set(column, value);
	}

	public QueryBuilder setInt(String column, int value) {
		return set(column, value);
	}

	public QueryBuilder setString(String column, String value) {
		return set(column, value);
	}

	/**
	 * Pairs of column and value, for example values("guid", guid).
	 */
	public QueryBuilder values(Object... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			set((String) pairs[i], pairs[i + 1]);
		}
		return this;
	}

	/**
	 * An assignment written out, for example "a = MAX(a, ?)", with its arguments in order.
	 */
	public QueryBuilder setExpression(String expression, Object... args) {
		expressions.add(expression);
		expressionArgs.addAll(Arrays.asList(args));
		return this;
	}

	// ---- conditions

	/**
	 * A condition without placeholders and one value, such as where("uid", uid), compares that
	 * column with the value.
	 */
	public QueryBuilder where(String condition, Object... args) {
		if (args.length == 1 && condition.indexOf('?') == -1) {
			return whereEquals(condition, args[0]);
		}
		conditions.add(condition);
		whereArgs.addAll(Arrays.asList(args));
		return this;
	}

	public QueryBuilder whereRaw(String condition, Object... args) {
		return where(condition, args);
	}

	/**
	 * Conditions are joined with AND unless another operator, such as OR, is given here.
	 */
	public QueryBuilder combineWith(String operator) {
		this.operator = operator;
		return this;
	}

	public QueryBuilder whereEquals(String column, Object value) {
		if (value == null) {
			return where(column + " IS NULL");
		}
		return where(column + " = ?", value);
	}

	public QueryBuilder whereEq(String column, Object value) {
		return whereEquals(column, value);
	}

	public QueryBuilder whereNot(String column, Object value) {
		if (value == null) {
			return whereNotNull(column);
		}
		return where(column + " IS NOT ?", value);
	}

	public QueryBuilder addFilter(String column, Object value) {
		return whereEquals(column, value);
	}

	public QueryBuilder whereNull(String column) {
		return where(column + " IS NULL");
	}

	public QueryBuilder whereNotNull(String column) {
		return where(column + " IS NOT NULL");
	}

	public QueryBuilder whereNotEmpty(String column) {
		return where(column + " IS NOT NULL AND " + column + " <> ''");
	}

	public QueryBuilder whereLike(String column, String pattern) {
		return where(column + " LIKE ?", pattern);
	}

	public QueryBuilder whereAnyLike(String[] columns, String pattern) {
		StringBuilder sb = new StringBuilder();
		Object[] args = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sb.append(" OR ");
			}
			sb.append(columns[i]).append(" LIKE ?");
			args[i] = pattern;
		}
		return where(sb.toString(), args);
	}

	public QueryBuilder whereLikeAny(String[] columns, String pattern) {
		return whereAnyLike(columns, pattern);
	}

	public QueryBuilder whereIn(String column, Collection<?> values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append("?");
		}
		return where(column + " IN (" + sb + ")", values.toArray());
	}

	public QueryBuilder whereInArray(String column, Object[] values) {
		return whereIn(column, Arrays.asList(values));
	}

	public QueryBuilder whereIn(String column, QueryBuilder query) {
		return where(column + " IN (" + query.toSql() + ")", (Object[]) query.getArgs());
	}

	public QueryBuilder whereNotInQuery(String column, QueryBuilder query) {
		return where(column + " NOT IN (" + query.toSql() + ")", (Object[]) query.getArgs());
	}

	public QueryBuilder whereInQuery(String column, QueryBuilder query) {
		return whereIn(column, query);
	}

	public QueryBuilder whereInSubquery(String column, QueryBuilder query) {
		return whereIn(column, query);
	}

	/**
	 * Sorts ascending by the column, after any sort already added.
	 */
	public QueryBuilder whereKey(String column) {
		return orderBy(column + " ASC");
	}

	public QueryBuilder whereKey(String[] columns) {
		for (String column : columns) {
			whereKey(column);
		}
		return this;
	}

	/**
	 * Sorts descending by the column, after any sort already added.
	 */
	public QueryBuilder whereName(String column) {
		return orderBy(column + " DESC");
	}

	public QueryBuilder whereName(String[] columns) {
		for (String column : columns) {
			whereName(column);
		}
		return this;
	}

	public QueryBuilder removeFolder(String column) {
		return whereName(column);
	}

	public QueryBuilder groupBy(String... columns) {
		groupBy.addAll(Arrays.asList(columns));
		return this;
	}

	public QueryBuilder orderBy(String... columns) {
		orderBy.addAll(Arrays.asList(columns));
		return this;
	}

	public QueryBuilder limit(int limit) {
		this.limit = limit;
		return this;
	}

	public QueryBuilder offset(int offset) {
		this.offset = offset;
		return this;
	}

	// ---- sql

	private String whereClause() {
		if (conditions.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder(" WHERE ");
		for (int i = 0; i < conditions.size(); i++) {
			if (i > 0) {
				sb.append(" ").append(operator).append(" ");
			}
			sb.append("(").append(conditions.get(i)).append(")");
		}
		return sb.toString();
	}

	/**
	 * Brackets a column name, so names such as from and to can be written.
	 */
	private static String quote(String column) {
		return column.startsWith("[") ? column : "[" + column + "]";
	}

	private static String join(List<String> items) {
		StringBuilder sb = new StringBuilder();
		for (String s : items) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(s);
		}
		return sb.toString();
	}

	private String selectSql() {
		StringBuilder sb = new StringBuilder("SELECT ");
		sb.append(columns.isEmpty() ? "*" : join(columns));
		if (source != null) {
			sb.append(" FROM ").append(source);
		}
		sb.append(whereClause());
		if (!groupBy.isEmpty()) {
			sb.append(" GROUP BY ").append(join(groupBy));
		}
		if (!orderBy.isEmpty()) {
			sb.append(" ORDER BY ").append(join(orderBy));
		}
		if (limit != null) {
			sb.append(" LIMIT ").append(limit);
		} else if (offset != null) {
			sb.append(" LIMIT -1");
		}
		if (offset != null) {
			sb.append(" OFFSET ").append(offset);
		}
		return sb.toString();
	}

	/**
	 * The statement as built so far; its arguments come from getArgs.
	 */
	public String toSql() {
		return toSql(false);
	}

	private String toSql(boolean running) {
		if (rawSql != null) {
			return rawSql;
		}
		switch (statementKind(running)) {
		case INSERT: {
			StringBuilder marks = new StringBuilder();
			for (int i = 0; i < values.size(); i++) {
				marks.append(i == 0 ? "?" : ", ?");
			}
			List<String> names = new ArrayList<String>();
			for (String column : values.keySet()) {
				names.add(quote(column));
			}
			return String.format("INSERT INTO %s(%s) VALUES(%s)", table, join(names), marks);
		}
		case UPDATE: {
			List<String> assignments = new ArrayList<String>();
			for (String column : values.keySet()) {
				assignments.add(quote(column) + " = ?");
			}
			assignments.addAll(expressions);
			return String.format("UPDATE %s SET %s%s", table, join(assignments), whereClause());
		}
		case DELETE:
			return String.format("DELETE FROM %s%s", table, whereClause());
		default:
			return selectSql();
		}
	}

	/**
	 * A builder that names no statement is read as a select, and run as a delete when it has no
	 * values; with values it updates the table named by from (every row when there are no
	 * conditions) and inserts into the one named by table.
	 */
	private int statementKind(boolean running) {
		if (kind != SELECT || !running) {
			return kind;
		}
		if (values.isEmpty()) {
			return DELETE;
		}
		return intoTable ? INSERT : UPDATE;
	}

	/**
	 * A built update, insert or delete runs (AccountsRepository ends its own with build); a
	 * select is only kept, for toSql.
	 */
	public QueryBuilder build() {
		if (kind != SELECT) {
			execute();
		}
		return this;
	}

	/**
	 * Arguments in the order of their placeholders, as text.
	 */
	public String[] getArgs() {
		List<Object> args = allArgs(false);
		String[] result = new String[args.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = toText(args.get(i));
		}
		return result;
	}

	private List<Object> allArgs(boolean running) {
		List<Object> args = new ArrayList<Object>();
		if (rawSql != null) {
			args.addAll(Arrays.asList(rawArgs));
			return args;
		}
		switch (statementKind(running)) {
		case INSERT:
			args.addAll(values.values());
			break;
		case UPDATE:
			args.addAll(values.values());
			args.addAll(expressionArgs);
			args.addAll(whereArgs);
			break;
		case DELETE:
			args.addAll(whereArgs);
			break;
		default:
			args.addAll(sourceArgs);
			args.addAll(whereArgs);
		}
		return args;
	}

	/**
	 * Booleans are stored as "true" and "false", dates as milliseconds.
	 */
	private static Object toValue(Object value) {
		if (value instanceof Boolean) {
			return value.toString();
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		return value;
	}

	private static String toText(Object value) {
		value = toValue(value);
		return value == null ? null : value.toString();
	}

	// ---- running

	public void execute() {
		List<Object> args = allArgs(true);
		Object[] values = new Object[args.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = toValue(args.get(i));
		}
		database.execSQL(toSql(true), values);
	}

	public Cursor query() {
		return database.query(toSql(), getArgs());
	}


	public int count() {
		String sql = String.format("SELECT COUNT(*) FROM (%s)", selectSql());
		Cursor c = database.query(sql, getArgs());
		try {
			c.moveToNext();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	public <T> List<T> readAll(RowReader<T> reader) {
		List<T> list = new ArrayList<T>();
		Cursor c = query();
		try {
			while (c.moveToNext()) {
				list.add(reader.read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public <T> List<T> list(RowReader<T> reader) {
		return readAll(reader);
	}

	public <T> List<T> readList(RowReader<T> reader) {
		return readAll(reader);
	}

	public <T> List<T> read(RowReader<T> reader) {
		return readAll(reader);
	}

	public <T> List<T> toListWith(RowReader<T> reader) {
		return readAll(reader);
	}

	public <T> List<T> toValueList(RowReader<T> reader) {
		return readAll(reader);
	}

	public <T> List<T> queryValues(RowReader<T> reader) {
		return readAll(reader);
	}

	public <T> Set<T> readSet(RowReader<T> reader) {
		return new LinkedHashSet<T>(readAll(reader));
	}

	public <T> Set<T> setOf(RowReader<T> reader) {
		return readSet(reader);
	}

	/**
	 * Each row gives a triple of its next three values, read in order by the three readers.
	 */
	public <A, B, C> List<Triple<A, B, C>> listTriples(final ColumnReader<A> a, final ColumnReader<B> b, final ColumnReader<C> c) {
		return readAll(new RowReader<Triple<A, B, C>>() {
			@Override
			public Triple<A, B, C> read(Cursor cursor) {
				com.elmelia.database.RowReader r = new com.elmelia.database.RowReader(cursor);
				A first = a.extract(r);
				B second = b.extract(r);
				return new Triple<A, B, C>(first, second, c.extract(r));
			}
		});
	}

	/**
	 * Reads with the reader given to the constructor.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> list() {
		return readAll((RowReader<T>) reader);
	}

	public <T> List<T> listAll() {
		return list();
	}

	/**
	 * Reads every row with the reader, as list does.
	 */
	public <T> List<T> select(RowReader<T> reader) {
		return readAll(reader);
	}

	public <T> Set<T> set(RowReader<T> reader) {
		return readSet(reader);
	}

	public <T> List<T> queryRows() {
		return list();
	}

	public <T> List<T> toList() {
		return list();
	}

	public <T> List<T> listMessages() {
		return list();
	}

	@SuppressWarnings("unchecked")
	public <T> T[] toArray(Class<T> type, RowReader<T> reader) {
		List<T> list = readAll(reader);
		return list.toArray((T[]) Array.newInstance(type, list.size()));
	}

	public <T> T[] readArray(Class<T> type, RowReader<T> reader) {
		return toArray(type, reader);
	}

	/**
	 * Returns null when no row matches.
	 */
	public <T> T readFirst(RowReader<T> reader) {
		Cursor c = query();
		try {
			if (!c.moveToNext()) {
				return null;
			}
			return reader.read(c);
		} finally {
			c.close();
		}
	}

	public <T> T selectOne(RowReader<T> reader) {
		return readFirst(reader);
	}

	public <T> T single(RowReader<T> reader) {
		return readFirst(reader);
	}

	public <T> T readSingle(RowReader<T> reader) {
		return readFirst(reader);
	}

	public <T> T readOne(RowReader<T> reader) {
		return readFirst(reader);
	}

	public <T> T readScalar(RowReader<T> reader) {
		return readFirst(reader);
	}

	public <T> T readValue(RowReader<T> reader) {
		return readFirst(reader);
	}

	public <T> T scalar(RowReader<T> reader) {
		return readFirst(reader);
	}

	public <T> T firstValue(RowReader<T> reader) {
		return readFirst(reader);
	}

	/**
	 * Column 0 of the first row; null when there is no row or the value is NULL.
	 */
	public Integer queryInteger() {
		return readFirst(Readers.NULLABLE_INTEGER);
	}

	public Integer readInteger() {
		return queryInteger();
	}

	public boolean exists() {
		return count() != 0;
	}

	public <T> T single() {
		return first();
	}

	public <T> T queryFirst() {
		return first();
	}

	@SuppressWarnings("unchecked")
	public <T> T first() {
		return readFirst((RowReader<T>) reader);
	}

	/**
	 * Hands each row to the reader and keeps nothing.
	 */
	public void forEachRow(RowReader<?> reader) {
		Cursor c = query();
		try {
			while (c.moveToNext()) {
				reader.read(c);
			}
		} finally {
			c.close();
		}
	}

	public void forEach(RowReader<?> reader) {
		forEachRow(reader);
	}

	public void readEach(RowReader<?> reader) {
		forEachRow(reader);
	}

	public <T> void forEach(RowReader<T> reader, RowCallback<T> callback) {
		Cursor c = query();
		try {
			while (c.moveToNext()) {
				callback.accept(reader.read(c));
			}
		} finally {
			c.close();
		}
	}

	/**
	 * The builder lets go of its database; it must not run again.
	 */
	public void close() {
		database = null;
	}
}
