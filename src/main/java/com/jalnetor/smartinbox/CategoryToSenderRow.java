/*
 * Maps a record that pairs a categoryId with a sender string onto the app database. The static
 * delete, save and select helpers pass getDatabase to ActiveRecordHelper. No method here notifies
 * any listener, including the batch save, and getAll and selectAll run the same query.
 */
package com.jalnetor.smartinbox;

import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.rows.ActiveRecord;
import com.elmelia.utils.AppUtils;

import java.util.List;

import app.reflect.FieldLabel;

public class CategoryToSenderRow extends ActiveRecord {

	@FieldLabel("categoryId")
	public int categoryId;

	@FieldLabel("sender")
	public String sender;

	public static void delete(CategoryToSenderRow row) {
		ActiveRecordHelper.delete(getDatabase(), row);
	}

	public static void deleteAll(List<CategoryToSenderRow> rows) {
		ActiveRecordHelper.deleteAll(getDatabase(), rows);
	}

	public static SqlDatabase getDatabase() {
		return AppUtils.getDatabase();
	}

	public static List<CategoryToSenderRow> getAll() {
		return ActiveRecordHelper.selectAll(getDatabase(), CategoryToSenderRow.class);
	}

	public static void save(CategoryToSenderRow row) {
		ActiveRecordHelper.save(getDatabase(), row);
	}

	public static void saveAll(List<CategoryToSenderRow> rows) {
		ActiveRecordHelper.saveAll(getDatabase(), rows);
	}

	public void save() {
		// Delegates to the static single-row save with this row.
		save(this);
	}

	public static List<CategoryToSenderRow> selectAll() {
		return getAll();
	}
}
