/*
 * Records a mailing-list sender for an account, with its unsubscribe date, a status that starts at
 * 0 and a hidden flag. Static helpers load and save rows through ActiveRecordHelper on the
 * database from AppUtils.
 */
package com.elmelia.database.rows;

import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.jalnetor.database.activerecord.Transient;
import com.elmelia.database.SqlDatabase;
import com.elmelia.unsubscribe.MailingListKey;
import com.elmelia.utils.AppUtils;

import java.util.Date;
import java.util.List;

public class MailingListRow extends ActiveRecord {
	public String email;
	public String sender;
	public Date unsubscribeDate;
	public int status = 0;
	public boolean hidden = false;

	public static void deleteAll( List<MailingListRow> rows ) {
		ActiveRecordHelper.deleteAll( getDatabase(), rows );
	}

	public static SqlDatabase getDatabase() {
		return AppUtils.getDatabase();
	}

	private static Class<MailingListRow> getRowClass() {
		return MailingListRow.class;
	}

	public static List<MailingListRow> getAll() {
		return ActiveRecordHelper.selectAll( getDatabase(), getRowClass() );
	}

	/**
	 * Static counterpart of save that takes the row as an argument.
	 */
	public static void saveRow( MailingListRow r ) {
		ActiveRecordHelper.save( getDatabase(), r );
	}

	public void save() {
		ActiveRecordHelper.save( getDatabase(), this );
	}

	public static void saveAll( List<MailingListRow> rows ) {
		ActiveRecordHelper.saveAll( getDatabase(), rows );
	}

	/**
	 * Both fields below are annotated Transient, which sets them apart from the stored fields
	 * above; they hold the key and any error for the in-memory object.
	 */
	@Transient
	public MailingListKey key;
	@Transient
	public Exception error;
}
