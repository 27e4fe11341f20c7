/*
 * Stores typed strings for each account along with an ordering value. Static helpers load, save
 * and delete the rows through ActiveRecordHelper on the app database.
 */
package com.elmelia.database.rows;

import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.database.SqlDatabase;
import com.elmelia.utils.AppUtils;

import java.util.List;

import app.reflect.FieldLabel;

public class ReplyRow extends ActiveRecord {
	public String email;
	public String typedString;

	@FieldLabel( "ordering" )
	public long ordering;

	public static void deleteAll( List<ReplyRow> rows ) {
		ActiveRecordHelper.deleteAll( getDatabase(), rows );
	}

	public static SqlDatabase getDatabase() {
		return AppUtils.getDatabase();
	}

	/**
	 * Loads every row of every account; no filter or sort is applied here.
	 */
	public static List<ReplyRow> getAll() {
		return ActiveRecordHelper.selectAll( getDatabase(), ReplyRow.class );
	}

	public static void saveRow( ReplyRow r ) {
		ActiveRecordHelper.save( getDatabase(), r );
	}

	public void save() {
		ActiveRecordHelper.save( getDatabase(), this );
	}

	public static void saveAll( List<ReplyRow> rows ) {
		ActiveRecordHelper.saveAll( getDatabase(), rows );
	}
}
