/*
 * Removes duplicate default rules and keeps the lowest id in each case: first among Notification
 * group defaults across the whole table, then among ConnectionManagement group defaults for each
 * email. Both passes sort the ids, drop the first one and delete the rest through
 * deleteRulesByIds.
 */
package com.elmelia.database.migrations.main;

import static com.elmelia.database.readers.Readers.INTEGER;
import static com.elmelia.database.readers.Readers.STRING;

import com.elmelia.ContactMapper;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.rules.RuleGroup;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class MigrationTo64 {
	private SqlDatabase db;

	public MigrationTo64(SqlDatabase db) {
		super();
		this.db = db;
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	private void deleteRulesByIds(List<Integer> ruleIds) {
		// whereIn takes string values, so the integer ids are mapped to strings first.
		List<String> ids = AppUtils.mapList(ruleIds, ContactMapper.integerToString);
		newQuery().deleteFrom("rules").whereIn("id", ids).execute();
	}

	private void dedupeEmailDefaults() {
		// Rules with a null email are excluded, so their ConnectionManagement defaults are not
		// deduplicated.
		List<String> emails = newQuery().from("rules").select("email").whereNotNull("email").groupBy("email")
				.readList(STRING);

		for (String email : emails) {
			// group is bracketed because it is an SQL keyword.
			List<Integer> ruleIds = newQuery().from("rules").select("id").whereEquals("email", email)
					.whereEquals("isDefault", Boolean.TRUE)
					.whereEquals("[group]", RuleGroup.ConnectionManagement.getCode()).readList(INTEGER);

			java.util.Collections.sort(ruleIds);
			// With more than one default, the lowest id is kept and the others are deleted; a single
			// default stays.
			if (ruleIds.size() > 1) {
				AppUtils.removeFirst(ruleIds);
				deleteRulesByIds(ruleIds);
			}
		}
	}

	private void dedupeNotificationDefaults() {
		// Counted across all emails, not per email. For example, of defaults 4, 9 and 12, 9 and 12
		// are deleted.
		List<Integer> ruleIds = newQuery().from("rules").select("id").whereEquals("isDefault", Boolean.TRUE)
				.whereEquals("[group]", RuleGroup.Notification.getCode()).readList(INTEGER);

		java.util.Collections.sort(ruleIds);
		if (ruleIds.size() > 1) {
			AppUtils.removeFirst(ruleIds);
			deleteRulesByIds(ruleIds);
		}
	}

	public void migrate() {
		dedupeNotificationDefaults();
		dedupeEmailDefaults();
	}
}
