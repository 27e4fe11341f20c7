/*
 * Persists section rows and, after every bulk or single save, calls onChanged on the
 * UpdateListener found through AndroidUtils.
 */
package com.elmelia.database.rows;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.UpdateListener;
import com.elmelia.database.SqlDatabase;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class SectionRow extends ActiveRecord {

	public int type;
	public long ordering;
	public boolean isVisible;

	private static SqlDatabase getDatabase() {
		return AppUtils.getDatabase();
	}

	public static List<SectionRow> selectAll() {
		return ActiveRecordHelper.selectAll(getDatabase(), SectionRow.class);
	}

	public static void saveAll(List<SectionRow> rows) {
		ActiveRecordHelper.saveAll(getDatabase(), rows);

		// The listener is notified only after saveAll has returned, so it runs once the rows have
		// been written.
		UpdateListener n = AndroidUtils.getDependency(UpdateListener.class);
		n.onChanged();
	}

	public void save() {
		// Wraps this row in a one-item list so that single saves also go through saveAll and fire
		// onChanged.
		saveAll(AndroidUtils.listOfArray(this));
	}

}
