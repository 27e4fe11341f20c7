/*
 * Replaces one notification setting with two. It adds showSubjectInNotification and
 * showBodyInNotification to preferences and copies the old showTextInNotification value into both.
 * It also adds a showNotifications flag, default true, to folderOptions. The copy only works after
 * the two columns exist, which migrate's order ensures.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.Readers;
import com.elmelia.preferences.Preferences;

public class MigrationTo107 extends BaseMigration {

	public MigrationTo107(SqlDatabase database) {
		super(database);
	}

	private void addShowNotificationsToFolderOptions() {
		TableBuilder builder = new TableBuilder("folderOptions");
		builder.addBooleanColumn("showNotifications", true);

		executeOrderedStatements(builder);
	}

	private void addNotificationPreferences() {
		Preferences defaults = new Preferences();
		TableBuilder builder = new TableBuilder("preferences");
		builder.addBooleanColumn("showSubjectInNotification", defaults.showSubjectInNotification);
		builder.addBooleanColumn("showBodyInNotification", defaults.showBodyInNotification);

		executeOrderedStatements(builder);
	}

	public static void update_preferences_table(SqlDatabase database) {
		QueryBuilder query = new QueryBuilder(database);
		query.selectFrom("preferences");
		query.selectColumn("showTextInNotification");
		// A null result makes the method return without updating, so the new columns keep their
		// defaults.
		Boolean existingValue = query.readSingle(Readers.BOOLEAN);
		if (existingValue == null)
			return;

		// The update has no filter, so every preferences row gets the single value read above.
		QueryBuilder update = new QueryBuilder(database);
		update.updateTable("preferences");
		update.setValue("showSubjectInNotification", existingValue);
		update.setValue("showBodyInNotification", existingValue);
		update.execute();
	}

	public void migrate() {
		addNotificationPreferences();
        update_preferences_table(database);
        addShowNotificationsToFolderOptions();
	}

}
