/*
 * Active-record row that pairs an email with a path. Each static and instance helper passes the
 * database from AppUtils.getDatabase(), fetched on every call, to ActiveRecordHelper for select,
 * save or delete.
 */
package com.elmelia.newmail;

import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.rows.ActiveRecord;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class NotificationRow2 extends ActiveRecord {
	private static SqlDatabase database() {
		return AppUtils.getDatabase();
	}

	public static void deleteAll(List<NotificationRow2> items) {
		ActiveRecordHelper.deleteAll(database(), items);
	}

	public static List<NotificationRow2> selectAll() {
		return ActiveRecordHelper.selectAll(database(), NotificationRow2.class);
	}

	public static void save(NotificationRow2 row) {
		ActiveRecordHelper.save(database(), row);
	}

	public static void saveAll(List<NotificationRow2> items) {
		ActiveRecordHelper.saveAll(database(), items);
	}

	public void save() {
		ActiveRecordHelper.save(database(), this);
	}

	/**
	 * NotificationsCache treats two rows as the same entry when email and path both match,
	 * ignoring case.
	 */
	public String email;
	public String path;
}
