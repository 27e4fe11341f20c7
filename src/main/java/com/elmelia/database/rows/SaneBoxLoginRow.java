/*
 * Holds an access token and a refresh token. Static helpers list and save these rows, and delete
 * them either with a where clause built by the caller or all at once.
 */
package com.elmelia.database.rows;

import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class SaneBoxLoginRow extends ActiveRecord {
	public String accessToken;
	public String refreshToken;

	public static void deleteWhere( QueryBuilder where ) {
		ActiveRecordHelper.deleteTable( getDatabase(), getRowClass(), where );
	}

	/**
	 * Clears the table through clearTable, whereas deleteWhere removes only the rows its where
	 * clause selects.
	 */
	public static void deleteAll() {
		ActiveRecordHelper.clearTable( getDatabase(), getRowClass() );
	}

	public static SqlDatabase getDatabase() {
		return AppUtils.getDatabase();
	}

	private static Class<SaneBoxLoginRow> getRowClass() {
		return SaneBoxLoginRow.class;
	}

	public static List<SaneBoxLoginRow> getAll() {
		return ActiveRecordHelper.selectAll( getDatabase(), getRowClass() );
	}

	public void save() {
		ActiveRecordHelper.save( getDatabase(), this );
	}

}
