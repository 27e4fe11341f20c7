/*
 * Renumbers folder ordering, adds integration preference columns and a newMail flag, then removes
 * duplicate rows from four record tables. Deduplication loads every record of a type and sorts
 * them from highest id to lowest. It keeps the first record seen for each key and deletes the
 * rest, so the row with the highest id survives. Keys join chosen fields through buildKey. migrate
 * renumbers folders before deduplicating, so some renumbered FolderRow rows may then be deleted.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.Compare;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Converter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.rows.ActiveRecord;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.newmail.NotificationRow2;
import com.elmelia.preferences.Preferences;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class MigrationTo106 extends BaseMigration {

	public MigrationTo106(SqlDatabase database) {
		super(database);
	}

	/**
	 * Joins the values with ~~~, so {"a@x", "Inbox"} becomes a@x~~~Inbox.
	 */
	static String buildKey(String[] values) {
		final String separator = "~~~";
		return StringUtils.join(values, separator);
	}

	private void addNewMailColumn() {
		TableBuilder builder = new TableBuilder("offlineMailboxMessages");
		// newMail defaults to false.
		builder.addBooleanColumn("newMail", false);

		// Hands the builder to executeOrderedStatements, which is inherited from BaseMigration,
		// instead of looping over statements here.
		executeOrderedStatements(builder);
	}

	private void addIntegrationPreferences() {
		Preferences defaults = new Preferences();
		TableBuilder builder = new TableBuilder("preferences");
		builder.addBooleanColumn("integrateWithApexLauncher", defaults.integrateWithApexLauncher);
		builder.addBooleanColumn("integrateWithTeslaUnread", defaults.integrateWithTeslaUnread);
		builder.addBooleanColumn("integrateWithLightFlow", defaults.integrateWithLightFlow);
		builder.addBooleanColumn("ignoreEncryptionIfCanNotEncrypt",
				defaults.ignoreEncryptionIfCanNotEncrypt);

		executeOrderedStatements(builder);
	}

	private static <T extends ActiveRecord> void removeDuplicatesOfType(SqlDatabase database,
                                                                        Class<T> type, Converter<T, String> keyFunction) {
		// The list is re-sorted below, so the order selectAll returns does not matter.
		List<T> packages = ActiveRecordHelper.selectAll(database, type);
		Set<String> recordedKeys = AndroidUtils.newHashSet();
		List<T> duplicates = AndroidUtils.newArrayList();

		// Descending id order makes the highest id the first one seen for each key. For example,
		// ids 9, 5 and 2 sharing a key keep 9 and delete 5 and 2.
		AndroidUtils.sortList(packages, new Comparator<T>() {
			@Override
			public int compare(T o1, T o2) {
				return Compare.compareIntsDescending(o1.id, o2.id);
			}
		});

		for (T p : packages) {
			String key = keyFunction.get(p);
			// A key that was already recorded marks this row as a duplicate, and the earlier,
			// higher-id row stays.
			if (recordedKeys.contains(key)) {
				duplicates.add(p);
				continue;
			}
			recordedKeys.add(key);
		}

		// The delete is skipped when no key repeated.
		if (AndroidUtils.isNotEmptyList(duplicates)) {
			ActiveRecordHelper.deleteAll(database, duplicates);
		}
	}

	private void deduplicateRows() {
		remove_duplicates(database);
	}

	private void renumberFolders() {
		List<FolderRow> rows = ActiveRecordHelper.selectAll(database, FolderRow.class);
		// Numbering starts one past the value FolderRow.getOrdering returns. If it returns 10 for
		// three rows, they get 11, 12 and 13 in the order selectAll returned them.
		long index = FolderRow.getOrdering(rows);
		for (FolderRow row : rows) {
			index++;
			row.ordering = index;
		}
		ActiveRecordHelper.saveAll(database, rows);
	}

	/**
	 * Public static, so it can run apart from migrate. Each of the four types is deduplicated on
	 * its own key.
	 */
	public static void remove_duplicates(SqlDatabase database) {
		removeDuplicatesOfType(database, SpecialFolderRow.class,
				new Converter<SpecialFolderRow, String>() {
                    @Override
                    public String get(SpecialFolderRow v) {
                        return buildKey(new String[]{v.path});
                    }
				});

		// People rows count as duplicates only when email, path and senderEmail all match.
		removeDuplicatesOfType(database, PeopleRow.class, new Converter<PeopleRow, String>() {
            @Override
            public String get(PeopleRow v) {
                return buildKey(new String[]{v.email, v.path, v.senderEmail});
            }
		});

		// FolderRow here, and NotificationRow2 below, both key on email plus path.
		removeDuplicatesOfType(database, FolderRow.class, new Converter<FolderRow, String>() {
            @Override
            public String get(FolderRow v) {
                return buildKey(new String[]{v.email, v.path});
            }
		});

		removeDuplicatesOfType(database, NotificationRow2.class, new Converter<NotificationRow2, String>() {
            @Override
            public String get(NotificationRow2 v) {
                return buildKey(new String[]{v.email, v.path});
            }
		});
	}

	public void migrate() {
		renumberFolders();
		addIntegrationPreferences();
		addNewMailColumn();
        deduplicateRows();
	}

}
