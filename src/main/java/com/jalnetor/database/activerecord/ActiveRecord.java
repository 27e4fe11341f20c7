package com.jalnetor.database.activerecord;

import com.jalnetor.database.repository.Record;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;

import java.util.List;

/**
 * Table-wide operations of ActiveRecordHelper under the names the repositories use.
 */
public class ActiveRecord {

	/**
	 * Deletes the rows of the class's table that the query's conditions match.
	 */
	public static <T extends Record> void deleteWhere( SqlDatabase db, Class<T> c, QueryBuilder where ) {
		ActiveRecordHelper.deleteTable(db, c, where);
	}

	/**
	 * Saves each record in one transaction; new records are inserted.
	 */
	public static <T extends Record> void insertAll( SqlDatabase db, List<T> records ) {
		ActiveRecordHelper.saveAll(db, records);
	}
}
