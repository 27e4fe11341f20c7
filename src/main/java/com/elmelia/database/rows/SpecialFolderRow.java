/*
 * Persists rows holding a path and a bookmark flag. It offers only a full-table read and a per-row
 * save, both through ActiveRecordHelper against AppUtils' database.
 */
package com.elmelia.database.rows;

import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.database.SqlDatabase;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class SpecialFolderRow extends ActiveRecord {

	public String path;
	public boolean bookmarked;

	private static SqlDatabase getDatabase() {
		return AppUtils.getDatabase();
	}

	private static Class<SpecialFolderRow> getRowClass() {
		return SpecialFolderRow.class;
	}

	public static List<SpecialFolderRow> selectAll() {
		return ActiveRecordHelper.selectAll(getDatabase(), getRowClass());
	}

	public void save() {
		ActiveRecordHelper.save(getDatabase(), this);
	}
}
