/*
 * Tracks read-receipt handling for each message id with ignored and sent flags. Static helpers
 * query, save and delete these rows on the app database through ActiveRecordHelper.
 */
package com.elmelia.database.rows;

import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class ReadReceiptRow extends ActiveRecord {
	public String messageId;
	public boolean ignored;
	public boolean sent;

	public static void deleteAll( List<ReadReceiptRow> rows ) {
		ActiveRecordHelper.deleteAll( getDatabase(), rows );
	}

	/**
	 * Returns a list, since nothing here keeps messageId unique; the list can hold several rows or
	 * none.
	 */
	public static List<ReadReceiptRow> getByMessageId( String messageId ) {
		QueryBuilder qb = new QueryBuilder();
		qb.whereEquals( "messageId", messageId );
		return getByQuery( qb );
	}

	public static SqlDatabase getDatabase() {
		return AppUtils.getDatabase();
	}

	public static List<ReadReceiptRow> getAll() {
		return ActiveRecordHelper.selectAll( getDatabase(), ReadReceiptRow.class );
	}

	/**
	 * Runs any QueryBuilder the caller has built against this row type; getByMessageId is built on
	 * top of it.
	 */
	public static List<ReadReceiptRow> getByQuery( QueryBuilder qb ) {
		return ActiveRecordHelper.select( getDatabase(), ReadReceiptRow.class, qb );
	}

	public static void saveRow( ReadReceiptRow r ) {
		ActiveRecordHelper.save( getDatabase(), r );
	}

	public void save() {
		ActiveRecordHelper.save( getDatabase(), this );
	}

	public static void saveAll( List<ReadReceiptRow> rows ) {
		ActiveRecordHelper.saveAll( getDatabase(), rows );
	}
}
