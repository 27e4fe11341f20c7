/*
 * Stores rows pairing a labelled name with a json string field. A single save wraps this row in a
 * list and goes through saveAll, so both write paths end in ActiveRecordHelper.saveAll.
 */
package com.elmelia.database.rows;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.database.SqlDatabase;
import com.elmelia.utils.AppUtils;

import java.util.List;

import app.reflect.FieldLabel;

public class StatisticRow extends ActiveRecord {

	@FieldLabel("name")
	public String name;

	public String json;

	public static SqlDatabase getDatabase() {
		return AppUtils.getDatabase();
	}

	public static List<StatisticRow> selectAll() {
		return ActiveRecordHelper.selectAll(getDatabase(), StatisticRow.class);
	}

	public static void saveAll(List<StatisticRow> rows) {
		ActiveRecordHelper.saveAll(getDatabase(), rows);
	}

	public void save() {
		List<StatisticRow> rows = AndroidUtils.listOfArray(this);
		saveAll(rows);
	}
}
