/*
 * Holds one sender entry per account and folder path, and offers in-memory filters along with
 * database helpers. Each filter fills a template row, kv, with the wanted values. It hands that
 * template and a two-argument predicate to AndroidUtils.filterCopy, and the predicate compares a
 * row's fields with the template's. Account email and categoryId must match exactly. path and
 * senderEmail are compared ignoring case.
 */
package com.elmelia.database.rows;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.PairPredicate;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class PeopleRow extends ActiveRecord {
	public String email;
	public String path;
	public int categoryId;
	public boolean hasNewMail;
	public String senderEmail;
	public String senderEmailAddress;
	public String displayName;
	public long receiveTimestamp;

	public static void deleteAll( List<PeopleRow> rows ) {
		ActiveRecordHelper.deleteAll( getDatabase(), rows );
	}

	/**
	 * Example: a path of INBOX matches rows whose path is inbox, but only when the account email
	 * matches exactly.
	 */
	public static List<PeopleRow> filterByEmailAndPath( List<PeopleRow> rows, String email, String path ) {
		PairPredicate<PeopleRow, PeopleRow> predicate = new PairPredicate<PeopleRow, PeopleRow>() {

			@Override
			public boolean test( PeopleRow k, PeopleRow v ) {
				if ( !AndroidUtils.equal( k.email, v.email ) ) {
					return false;
				}
				if ( !AndroidUtils.equalsIgnoreCase( k.path, v.path ) ) {
					return false;
				}
				return true;
			}
		};

		// The template sets only the fields the predicate reads; the other fields keep their
		// defaults, and the predicate never looks at them.
		PeopleRow kv = new PeopleRow();
		kv.email = email;
		kv.path = path;

		return AndroidUtils.filterCopy( rows, predicate, kv );
	}

	/**
	 * Adds an exact categoryId match to the email and path test.
	 */
	public static List<PeopleRow> filterByEmailPathCategory( List<PeopleRow> rows, String email, String path, int category ) {
		PairPredicate<PeopleRow, PeopleRow> predicate = new PairPredicate<PeopleRow, PeopleRow>() {

			@Override
			public boolean test( PeopleRow k, PeopleRow v ) {
				if ( !AndroidUtils.equal( k.email, v.email ) ) {
					return false;
				}
				if ( !AndroidUtils.equalsIgnoreCase( k.path, v.path ) ) {
					return false;
				}
				if ( !AndroidUtils.equal( k.categoryId, v.categoryId ) ) {
					return false;
				}
				return true;
			}
		};

		PeopleRow kv = new PeopleRow();
		kv.email = email;
		kv.path = path;
		kv.categoryId = category;

		return AndroidUtils.filterCopy( rows, predicate, kv );
	}

	/**
	 * Adds a hasNewMail match, so passing false keeps only rows without new mail.
	 */
	public static List<PeopleRow> filterByEmailPathNewMail( List<PeopleRow> rows, String email, String path, boolean hasNewMail ) {
		PairPredicate<PeopleRow, PeopleRow> predicate = new PairPredicate<PeopleRow, PeopleRow>() {

			@Override
			public boolean test( PeopleRow k, PeopleRow v ) {
				if ( !AndroidUtils.equal( k.email, v.email ) ) {
					return false;
				}
				if ( !AndroidUtils.equalsIgnoreCase( k.path, v.path ) ) {
					return false;
				}
				if ( !AndroidUtils.equal( k.hasNewMail, v.hasNewMail ) ) {
					return false;
				}
				return true;
			}
		};

		PeopleRow kv = new PeopleRow();
		kv.email = email;
		kv.path = path;
		kv.hasNewMail = hasNewMail;

		return AndroidUtils.filterCopy( rows, predicate, kv );
	}

	/**
	 * The sender email is compared ignoring case, unlike the account email, which must match
	 * exactly.
	 */
	public static List<PeopleRow> filterByEmailPathSender( List<PeopleRow> rows, String email, String path, String senderEmail ) {
		PairPredicate<PeopleRow, PeopleRow> predicate = new PairPredicate<PeopleRow, PeopleRow>() {

			@Override
			public boolean test( PeopleRow k, PeopleRow v ) {
				if ( !AndroidUtils.equal( k.email, v.email ) ) {
					return false;
				}
				if ( !AndroidUtils.equalsIgnoreCase( k.path, v.path ) ) {
					return false;
				}
				if ( !AndroidUtils.equalsIgnoreCase( k.senderEmail, v.senderEmail ) ) {
					return false;
				}
				return true;
			}
		};

		PeopleRow kv = new PeopleRow();
		kv.email = email;
		kv.path = path;
		kv.senderEmail = senderEmail;

		return AndroidUtils.filterCopy( rows, predicate, kv );
	}

	/**
	 * This is the only filter that does not check the account email, so matching rows from every
	 * account are kept.
	 */
	public static List<PeopleRow> filterByPathCategoryNewMail( List<PeopleRow> rows, String path, int category, boolean hasNewMail ) {
		PairPredicate<PeopleRow, PeopleRow> predicate = new PairPredicate<PeopleRow, PeopleRow>() {

			@Override
			public boolean test( PeopleRow k, PeopleRow v ) {
				if ( !AndroidUtils.equalsIgnoreCase( k.path, v.path ) ) {
					return false;
				}
				if ( !AndroidUtils.equal( k.categoryId, v.categoryId ) ) {
					return false;
				}
				if ( !AndroidUtils.equal( k.hasNewMail, v.hasNewMail ) ) {
					return false;
				}
				return true;
			}
		};

		// kv.email stays null, and this predicate never compares it.
		PeopleRow kv = new PeopleRow();
		kv.path = path;
		kv.categoryId = category;
		kv.hasNewMail = hasNewMail;

		return AndroidUtils.filterCopy( rows, predicate, kv );
	}

	private static SqlDatabase getDatabase() {
		return AppUtils.getDatabase();
	}

	/**
	 * Applies a limit of count and orders by receiveTimestamp. Which rows are kept depends on the
	 * direction QueryBuilder's orderBy uses by default.
	 */
	public static List<PeopleRow> getLatest( int count ) {
		QueryBuilder qb = new QueryBuilder();
		qb.limit( count );
		qb.orderBy( "receiveTimestamp" );
		return ActiveRecordHelper.select( getDatabase(), PeopleRow.class, qb );
	}

	public static void saveAll( List<PeopleRow> rows ) {
		ActiveRecordHelper.saveAll( getDatabase(), rows );
	}

	public void save() {
		ActiveRecordHelper.save( getDatabase(), this );
	}
}
