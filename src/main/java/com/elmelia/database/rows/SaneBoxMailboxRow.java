/*
 * Mailbox row type whose static helpers each pass AppUtils.getDatabase() and this class to
 * ActiveRecordHelper to select every row, save a batch, delete by a QueryBuilder condition or
 * clear the table. The instance save writes just this row through the same helper.
 */
package com.elmelia.database.rows;

import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.utils.AppUtils;

import java.util.List;

import app.reflect.FieldLabel;

public class SaneBoxMailboxRow extends ActiveRecord {
	
	@FieldLabel("enabled")
	public boolean enabled;
	
	@FieldLabel("canMoveTo")
	public boolean canMoveTo = true;
	
	@FieldLabel("email")
	public String email;
	
	@FieldLabel("loginId")
	public int loginId;
	
	/**
	 * The fields from here down carry no FieldLabel, unlike the four above.
	 */
	public String path;
	public String description;
	public boolean bookmarked;
	public String name;
	public String feature;

	public static void deleteWhere(QueryBuilder where) {
		ActiveRecordHelper.deleteTable(getDatabase(), getRowClass(), where);
	}

	public static void deleteAll() {
		ActiveRecordHelper.clearTable(getDatabase(), getRowClass());
	}

	public static SqlDatabase getDatabase() {
		return AppUtils.getDatabase();
	}

	private static Class<SaneBoxMailboxRow> getRowClass() {
		return SaneBoxMailboxRow.class;
	}

	public static List<SaneBoxMailboxRow> selectAll() {
		return ActiveRecordHelper.selectAll(getDatabase(), getRowClass());
	}
	public static void saveAll(List<SaneBoxMailboxRow> rows) {
		ActiveRecordHelper.saveAll(getDatabase(), rows);
	}

	public void save() {
		ActiveRecordHelper.save(getDatabase(), this);
	}

}
