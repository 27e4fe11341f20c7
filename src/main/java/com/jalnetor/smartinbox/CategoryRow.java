/*
 * Maps a category record with name and ordering columns onto the app database through
 * ActiveRecordHelper. Every static helper reaches the same database through getDatabase, and
 * getAll, loadAll and selectAll all run the same query. The batch save and the instance save
 * notify the CategoriesChangeListener dependency, but the static single-row save and both deletes
 * do not.
 */
package com.jalnetor.smartinbox;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.CategoriesChangeListener;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.rows.ActiveRecord;
import com.elmelia.utils.AppUtils;

import java.util.List;

import app.reflect.FieldLabel;

public class CategoryRow extends ActiveRecord {

	@FieldLabel("name")
	public String name;

	@FieldLabel("ordering")
	public long ordering;

	/**
	 * Defaults to true. Unlike name and ordering, this field and wellKnownCategory carry no
	 * FieldLabel annotation.
	 */
	public boolean isVisible = true;
	public int wellKnownCategory;

	public static void delete(CategoryRow row) {
		ActiveRecordHelper.delete(getDatabase(), row);
	}

	public static void deleteAll(List<CategoryRow> rows) {
		ActiveRecordHelper.deleteAll(getDatabase(), rows);
	}

	public static SqlDatabase getDatabase() {
		return AppUtils.getDatabase();
	}

	public static List<CategoryRow> getAll() {
		return ActiveRecordHelper.selectAll(getDatabase(), CategoryRow.class);
	}

	public static List<CategoryRow> loadAll() {
		return getAll();
	}

	public static void save(CategoryRow row) {
		ActiveRecordHelper.save(getDatabase(), row);
	}

	/**
	 * Every batch save notifies the CategoriesChangeListener dependency once, after the rows are written.
	 */
	public static void saveAll(List<CategoryRow> rows) {
		ActiveRecordHelper.saveAll(getDatabase(), rows);
		AndroidUtils.getDependency(CategoriesChangeListener.class).onChanged();
	}

	public void save() {
		// Wraps this row in a one-element list so that the save goes through saveAll and fires the
		// change notification.
		List<CategoryRow> list = AndroidUtils.listOfArray(this);
		saveAll(list);
	}

	public static List<CategoryRow> selectAll() {
		return getAll();
	}
}
