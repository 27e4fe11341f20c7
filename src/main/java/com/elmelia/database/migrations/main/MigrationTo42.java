/*
 * Moves the schema to version 42. It creates a bookmarks table, queues a one-time task, adds
 * expanded-section flags and defaultComposeAccount to preferences, and adds accountToReuse to
 * accountPreferences. It also adds a searchableFrom text column to both offlineMailboxMessages and
 * messages. Apart from the insert, each step is a TableBuilder ALTER or CREATE, run statement by
 * statement.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo42 {
	private SqlDatabase database;

	public MigrationTo42(SqlDatabase database) {
		this.database = database;
	}

	// Queues one-time task number 2 as not yet done
	private void insertOneTimeTask() {
		// String.format puts 2 into the SQL unquoted, while isDone gets the quoted text 'false'.
		String[] items = { String.format("INSERT INTO oneTimeTasks(name, isDone) VALUES(%s, 'false')", 2) };

		for (String item : items) {
			database.execSQL(item);
		}
	}

	private void addAccountToReuse() {
		TableBuilder ddl = new TableBuilder("accountPreferences");

		ddl.addText("accountToReuse");

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	/**
	 * Shared by both message tables; migrate calls it once per table name.
	 */
	private void addSearchableFrom(String table) {
		TableBuilder ddl = new TableBuilder(table);

		ddl.addText("searchableFrom");

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	/**
	 * The expanded flags default to the values a new Preferences holds; defaultComposeAccount has
	 * no default.
	 */
	private void addPreferencesExpandedFlags() {
		Preferences row = new Preferences();

		TableBuilder ddl = new TableBuilder("preferences");

		ddl.addBooleanWithDefault("accountsExpanded", row.accountsExpanded);
		ddl.addBooleanWithDefault("bookmarksExpanded", row.bookmarksExpanded);
		ddl.addText("defaultComposeAccount");

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	private void createBookmarks() {
		TableBuilder ddl = new TableBuilder("bookmarks");

		ddl.addIdColumn();
		ddl.addText("email");
		ddl.addText("path");

		for (String tableDdl : ddl.getCreateStatements()) {
			database.execSQL(tableDdl);
		}
	}

	public void migrate() {
		createBookmarks();
		// The oneTimeTasks table must already exist, since this migration does not create it.
		insertOneTimeTask();
		addPreferencesExpandedFlags();
		addAccountToReuse();
		addSearchableFrom("offlineMailboxMessages");
		addSearchableFrom("messages");
	}
}
