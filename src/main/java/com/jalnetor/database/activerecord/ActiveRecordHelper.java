/*
 * Maps the public fields of record classes onto SQLite tables by reflection. migrate reads the
 * stored schema and either creates a table or adds only its missing columns; save, saveAll, delete
 * and deleteAll write through QueryBuilder, and selectEveryNth reads rows back into new instances.
 * The shared helpers getPersistentFields, getTableName and getIdColumnName decide which fields,
 * table and key column every operation uses. Reads work because the column list and the per-row
 * field loop come from the same field array, so the nth column always fills the nth field.
 */
package com.jalnetor.database.activerecord;

import android.database.Cursor;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.database.repository.Record;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.UnexpectedException;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.RowReader;

import app.reflect.FieldAccessor;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActiveRecordHelper {
	/**
	 * Field name that stands for the key: writes skip it because save takes the id from
	 * getLastInsertId, and getIdColumnName falls back to it without a PrimaryKey annotation.
	 */
	private static final String idColumn = "id";
	
	/**
	 * Returns before any transaction when AppUtils.isEmptyList says so; otherwise each save (which
	 * opens its own nested transaction) runs inside this one, and a throwing save skips
	 * setTransactionSuccessful before endTransaction runs.
	 */
	public static <T extends Record> void saveAll( SqlDatabase db, List<T> records ) {
		if (AppUtils.isEmptyList(records)) {
			return;
		}
		db.beginTransaction();
		try {
			for (T record : records) {
				save(db, record);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Puts each persistent field except id into q under its field name, with File and BigInteger
	 * values converted by getFieldValue; checked reflection exceptions are wrapped, while runtime
	 * ones are rethrown unchanged.
	 */
	private static void putFields( QueryBuilder q, Class<?> c, Object o ) {
		try {
			for (Field field : getPersistentFields(c)) {
				if (field.getName().equals(idColumn)) {
					continue;
				}
				q.put(getFieldName(field), getFieldValue(o, field));
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	
	private static String getFieldName( Field field ) {
		return field.getName();
	}
	
	private static String getColumnName( Field field, String idColumnName ) {
		String name = field.getName();
		if ("id".equals(name)) {
			return idColumnName;
		}
		return name;
	}
	
	private static File toFile( String s ) {
		if (s == null) {
			return null;
		}
		return new File(s);
	}
	
	private static String getTableName( Class<?> c ) {
		TableName a = c.getAnnotation(TableName.class);
		if (a != null) {
			return a.value();
		}
		return c.getSimpleName();
	}
	
	/**
	 * If r throws, setTransactionSuccessful is skipped but endTransaction still runs in the
	 * finally block.
	 */
	public static <T extends Record> void runInTransaction( SqlDatabase db, Runnable r ) {
		db.beginTransaction();
		try {
			r.run();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	static Object convertValue( CursorReader cr, Field field, Object objValue ) {
		return convertToDbValue(cr, field, objValue);
	}
	
	/**
	 * The column type comes from the instance when it is a ColumnTypeResolver returning non-null,
	 * otherwise from the field's declared type; float is widened via getDouble into a double
	 * column, Date, byte[] and BigInteger columns get no value, and any other type throws
	 * UnexpectedException.
	 */
	private static Class<?> putFieldValue( TableBuilder t, Object o, Field field, String columnName ) throws IllegalAccessException {
		Class<?> type;
		if (o instanceof ColumnTypeResolver) {
			type = ((ColumnTypeResolver) o).getType(columnName);
		} else {
			type = null;
		}
		if (type == null) {
			type = field.getType();
		}
		
		if (type == Date.class) {
			t.addDate(columnName);
		} else if (type == double.class) {
			t.addDouble(columnName, field.getDouble(o));
		} else if (type == float.class) {
			t.addDouble(columnName, field.getDouble(o));
		} else if (type == int.class) {
			t.addInt(columnName, field.getInt(o));
		} else if (type == long.class) {
			t.addLong(columnName, field.getLong(o));
		} else if (type == String.class) {
			t.addString(columnName, (String) field.get(o));
		} else if (type == boolean.class) {
			t.addBoolean(columnName, field.getBoolean(o));
		} else if (type == File.class) {
			t.addFile(columnName, AppUtils.getFilePath((File) field.get(o)));
		} else if (type == byte[].class) {
			t.addBlob(columnName);
		} else if (type == BigInteger.class) {
			t.addBlob(columnName);
		} else if (type == Integer.class) {
			t.addInt(columnName, (Integer) field.get(o));
		} else {
			throw new UnexpectedException(type);
		}
		return type;
	}
	
	/**
	 * Creates a fresh instance of c, which ReflectionUtils must be able to construct, so field
	 * defaults become column values; skip may hold names plain or bracketed, so a schema entry
	 * "[name]" also keeps field name from being added.
	 */
	private static void putColumnValues( TableBuilder t, Class<?> c, Set<String> skip ) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		Object o = ReflectionUtils.newInstance(c);
		for (Field field : getPersistentFields(c)) {
			String columnName = getFieldName(field);
			if (columnName.equals(idColumn)) {
				continue;
			}
			if (skip.contains(columnName)) {
				continue;
			}
			if (skip.contains("[" + columnName + "]")) {
				continue;
			}
			
			putFieldValue(t, o, field, columnName);
		}
	}
	
	/**
	 * q is changed in place: its database and table are set before counting.
	 */
	public static <T> int count( SqlDatabase db, Class<T> c, QueryBuilder q ) {
		q.setDatabase(db);
		q.from(getTableName(c));
		return q.count();
	}
	
	/**
	 * An id of -1 means not yet stored: the row is inserted and record.id takes the last insert
	 * id, so a first save might set id to 5 and a second save then updates WHERE id = "5". The
	 * transaction keeps the insert and the id lookup together.
	 */
	public static <T extends Record> void save( SqlDatabase db, T record ) {
		db.beginTransaction();
		try {
			Class<?> c = record.getClass();
			
			String tableName = getTableName(c);
			String idColumnName = getIdColumnName(c);
			
			QueryBuilder q = newQuery(db);
			putFields(q, c, record);
			
			if (record.id == -1) {
				q.insertInto(tableName);
				q.execute();
				
				record.id = DbUtils.getLastInsertId(db);
			} else {
				q.update(tableName);
				q.whereEquals(idColumnName, "" + record.id);
				q.execute();
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	public static <T extends Record> void delete( SqlDatabase db, T record ) {
		Class<?> c = record.getClass();
		
		String tableName = getTableName(c);
		String idColumnName = getIdColumnName(c);
		
		ActiveRecordHelper.newQuery(db).deleteFrom(tableName).whereEquals(idColumnName, record.id).execute();
	}
	
	public static <T extends Record> void deleteTable( SqlDatabase db, Class<T> c, QueryBuilder q ) {
		String tableName = getTableName(c);
		
		q.setDatabase(db).table(tableName).delete().execute();
	}
	
	/**
	 * Unlike saveAll there is no empty check, so a null list throws at the loop after
	 * beginTransaction, and endTransaction still runs.
	 */
	public static <T extends Record> void deleteAll( SqlDatabase db, List<T> records ) {
		db.beginTransaction();
		try {
			for (T record : records) {
				delete(db, record);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	public static void clearTable( SqlDatabase db, Class<?> c ) {
		newQuery(db).deleteFrom(getTableName(c)).execute();
	}
	
	/**
	 * Names come in getPersistentFields order, with the id field mapped to the PrimaryKey column.
	 */
	public static <T> String[] getColumns( Class<T> c ) {
		return getColumnNames(c, getPersistentFields(c));
	}
	
	private static <T> String[] getColumnNames( Class<T> c, Field[] fields ) {
		String idColumnName = getIdColumnName(c);
		String[] columns = new String[fields.length];
		for (int i = 0; i < fields.length; ++i) {
			columns[i] = getColumnName(fields[i], idColumnName);
		}
		return columns;
	}
	
	/**
	 * Class.getFields returns only public fields, inherited ones included, so Record's public id
	 * is persisted while static and Transient fields are dropped.
	 */
	private static Field[] getPersistentFields( Class<?> c ) {
		List<Field> list = AppUtils.newArrayList();
		for (Field field : c.getFields()) {
			Transient a = field.getAnnotation(Transient.class);
			if (a != null) {
				continue;
			}
			if (ReflectionUtils.isStatic(field)) {
				continue;
			}
			list.add(field);
		}
		return AppUtils.toTypedArray(list, Field.class);
	}
	
	private static String getIdColumnName( Class<?> c ) {
		PrimaryKey primaryKey = c.getAnnotation(PrimaryKey.class);
		if (primaryKey != null) {
			return primaryKey.value();
		}
		return idColumn;
	}
	
	public static QueryBuilder newQuery( SqlDatabase db ) {
		return new QueryBuilder(db);
	}
	
	public static QueryBuilder newTableQuery( SqlDatabase db, Class<?> c ) {
		return new QueryBuilder(db).table(getTableName(c));
	}
	
	/**
	 * Parses each stored CREATE TABLE text: the piece after the first "(" is split on ", " and the
	 * first word of each part is kept, so "CREATE TABLE t (id INTEGER, name TEXT)" gives t -> {id,
	 * name}. reset is called per row so the two readString calls take columns 0 and 1 of that row.
	 */
	public static Map<String, Set<String>> readSchema( SqlDatabase db ) {
		Map<String, Set<String>> tables = AppUtils.newHashMap();
		Cursor cursor = db.query("SELECT name, sql FROM sqlite_master WHERE type='table'", new String[] {});
		CursorReader cr = new CursorReader(cursor);
		
		while (cursor.moveToNext()) {
			cr.reset();
			String tableName = cr.readString();
			String sql = cr.readString();
			
			// Column names are the first word of each definition inside the CREATE TABLE parentheses
			Set<String> columns = AppUtils.newHashSet();
			String tokens[] = sql.split("[\\(\\)]");
			String insides = tokens[1];
			tokens = insides.split(", ");
			for (String v : tokens) {
				String tokens2[] = v.split(" ");
				columns.add(tokens2[0]);
			}
			
			tables.put(tableName, columns);
		}
		cursor.close();
		return tables;
	}
	
	public static String tableName( Class<?> c ) {
		return getTableName(c);
	}
	
	/**
	 * File becomes its path and BigInteger its two's-complement bytes, null staying null;
	 * convertToDbValue turns these back with new File and new BigInteger.
	 */
	private static Object getFieldValue( Object o, Field field ) throws IllegalAccessException, IllegalArgumentException {
		Object fieldValue = field.get(o);
		Class<?> type = field.getType();
		if (type == File.class) {
			return AppUtils.getFilePath((File) fieldValue);
		}
		if (type == BigInteger.class) {
			return fieldValue == null ? null : ((BigInteger) fieldValue).toByteArray();
		}
		return fieldValue;
	}
	
	/**
	 * Duplicates are removed because the schema is read once and not updated, so a repeated class
	 * would try to create its table a second time; every exception is wrapped in RuntimeException.
	 */
	private static void migrateClasses( SqlDatabase db, List<Class<?>> recordClasses ) {
		try {
			recordClasses = AppUtils.distinct(recordClasses);
			
			Map<String, Set<String>> schema = readSchema(db);
			if (Track.isEnabled("Migration")) {
				for (String k : schema.keySet()) {
					Track.me("Migration", "%s / schema / %s", k, StringUtils.join(schema.get(k), ", "));
				}
			}
			migrateTables(db, schema, recordClasses);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * An existing table only gains the columns its schema lacks; columns of removed fields are
	 * kept and existing column types are left as they are.
	 */
	private static void migrateTable( SqlDatabase db, Map<String, Set<String>> schema, Class<?> recordClass ) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		String tableName = getTableName(recordClass);
		
		TableBuilder t = new TableBuilder(tableName);
		if (schema.containsKey(tableName)) {
			// Existing table: add only the columns missing from the schema
			putColumnValues(t, recordClass, schema.get(tableName));
			for (String sql : t.getAlterStatements()) {
				if (Track.isEnabled("Migration")) {
					Track.me("Migration", "%s / alter sql / %s", tableName, sql);
				}
				db.execSQL(sql);
			}
		} else {
			t.markAsNew();
			putColumnValues(t, recordClass, AppUtils.emptySet());
			for (String sql : t.getCreateStatements()) {
				if (Track.isEnabled("Migration")) {
					Track.me("Migration", "%s / all sql / %s", tableName, sql);
				}
				db.execSQL(sql);
			}
		}
	}
	
	private static void migrateTables( SqlDatabase db, Map<String, Set<String>> schema, List<Class<?>> recordClasses ) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		for (Class<?> recordClass : recordClasses) {
			migrateTable(db, schema, recordClass);
		}
	}
	
	public static void migrate( SqlDatabase db, Class<?>... recordClasses ) {
		migrateClasses(db, AppUtils.listOfArray(recordClasses));
	}
	
	public static <T> List<T> selectAll( SqlDatabase db, Class<T> c ) {
		return select(db, c, new QueryBuilder());
	}
	
	public static <T> List<T> select( SqlDatabase db, Class<T> c, QueryBuilder q ) {
		return selectEveryNth(db, c, q, 0);
	}
	
	/**
	 * With n below 1 all rows are read; with n of 1 or more only rows whose rowid is a multiple of
	 * n + 1 are kept, so n = 2 yields rowids 3, 6, 9.
	 */
	public static <T> List<T> selectEveryNth( SqlDatabase db, final Class<T> c, QueryBuilder q, int n ) {
		final Field[] fields = getPersistentFields(c);
		String[] columns = getColumnNames(c, fields);
		
		q.setDatabase(db);
		q.from(getTableName(c));
		q.select(columns);
		if (n >= 1) {
			// The doubled percent sign gives a literal % in the SQL.
			q.where(String.format("(rowid %% %s) == 0", n + 1));
		}
		
		return q.readAll(new RowReader<T>() {
			@Override
			public T read( Cursor cursor ) {
				try {
					com.elmelia.database.CursorReader cr = new com.elmelia.database.CursorReader(cursor);
					
					Object o = ReflectionUtils.newInstance(c);
					// Fields are visited in the same order as the selected columns, and each
					// field's value on the new instance is passed as the fallback for its column.
					for (int i = 0; i < fields.length; ++i) {
						Field field = fields[i];
						Object objValue = FieldAccessor.getFieldValue(o, field);
						objValue = convertToDbValue(cr, field, objValue);
						field.set(o, objValue);
					}
					return (T) o;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
	
	/**
	 * Reads the next column from cr as the field's type, passing objValue as the default for the
	 * Date, number and String readers; File and BigInteger undo getFieldValue, Integer may come
	 * back null, and other types throw UnexpectedException.
	 */
	private static Object convertToDbValue( CursorReader cr, Field field, Object objValue ) {
		Class<?> type = field.getType();
		if (type == Date.class) {
			objValue = cr.readDateOr((Date) objValue);
		} else if (type == double.class) {
			objValue = cr.readDoubleOr((Double) objValue);
		} else if (type == float.class) {
			objValue = cr.readFloatOr((Float) objValue);
		} else if (type == int.class) {
			objValue = cr.readIntOr((Integer) objValue);
		} else if (type == long.class) {
			objValue = cr.readLongOr((Long) objValue);
		} else if (type == String.class) {
			objValue = cr.readStringOr((String) objValue);
		} else if (type == boolean.class) {
			objValue = cr.readBoolean((Boolean) objValue);
		} else if (type == File.class) {
			objValue = toFile(cr.readString());
		} else if (type == byte[].class) {
			objValue = cr.readBlob();
		} else if (type == BigInteger.class) {
			byte[] blob = cr.readBlob();
			objValue = blob == null ? null : new BigInteger(blob);
		} else if (type == Integer.class) {
			objValue = cr.readNullableInt();
		} else {
			throw new UnexpectedException(type);
		}
		return objValue;
	}
}
