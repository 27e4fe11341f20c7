/*
 * Holds one mail folder of an account and provides static helpers that load, save and delete
 * folder rows. The helpers call ActiveRecordHelper with the database that AppUtils returns at the
 * time of each call. Queries by account filter on the column named by FolderColumns.EMAIL.
 */
package com.elmelia.database.rows;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.FieldGetters;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class FolderRow extends ActiveRecord {
	public String email;
	public String uid;
	public String name;
	public String path;
	public String sortingPath;
	public String separator;
	public String parentUid;
	public long ordering;
	public boolean bookmarked;

	public static void deleteAll( List<FolderRow> rows ) {
		ActiveRecordHelper.deleteAll( getDatabase(), rows );
	}

	private static SqlDatabase getDatabase() {
		return AppUtils.getDatabase();
	}

	private static Class<FolderRow> getRowClass() {
		return FolderRow.class;
	}

	public static List<FolderRow> getByEmail( String email ) {
		QueryBuilder qb = new QueryBuilder();
		qb.whereEquals( FolderColumns.EMAIL, email );
		return ActiveRecordHelper.select( getDatabase(), getRowClass(), qb );
	}

	public static void saveAll( List<FolderRow> folders ) {
		ActiveRecordHelper.saveAll( getDatabase(), folders );
	}

	public void save() {
		ActiveRecordHelper.save( getDatabase(), this );
	}

	/**
	 * Deletes every row whose email matches, by passing a where clause to deleteTable.
	 */
	public static void deleteByEmail( String email ) {
		QueryBuilder qb = new QueryBuilder();
		qb.whereEquals( FolderColumns.EMAIL, email );
		ActiveRecordHelper.deleteTable( getDatabase(), getRowClass(), qb );
	}

	/**
	 * Picks the folder with the greatest ordering through maxBy and FieldGetters.folderOrdering,
	 * and returns 0 when maxBy yields null, such as for an empty list. Example: orderings 3, 7 and
	 * 5 give 7.
	 */
	public static long getOrdering( List<FolderRow> folders ) {
		FolderRow folder = AndroidUtils.maxBy( folders, FieldGetters.folderOrdering );
		if ( folder == null ) {
			return 0;
		}
		return folder.ordering;
	}

	/**
	 * Holds the column name shared by getByEmail and deleteByEmail.
	 */
	public interface FolderColumns {
		String EMAIL = "email";
	}
}
