/*
 * Extends folder and account storage: it adds columns to offlineMailboxFolders, accountPreferences
 * and bookmarks, creates a folderOptions table, and rewrites the stored inbox path. migrate runs
 * addOfflineFolderColumns first and updateInboxPath last. All steps use the db passed to the
 * constructor.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo47 {
	private SqlDatabase db;

	public MigrationTo47(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void addAccountColumns() {
		TableBuilder tableBuilder = new TableBuilder("accountPreferences");
		tableBuilder.addDate("hierarchySyncDate");
		tableBuilder.addText("trashName");
		tableBuilder.addText("sentName");
		tableBuilder.addText("spamName");
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	private void addBookmarkNameColumn() {
		TableBuilder tableBuilder = new TableBuilder("bookmarks");
		tableBuilder.addText("name");
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	/**
	 * Unlike the other steps, this one uses getCreateSql. It creates folderOptions with an id
	 * column instead of altering an existing table.
	 */
	private void addFolderOptionsColumns() {
		TableBuilder tableBuilder = new TableBuilder("folderOptions");
		tableBuilder.addIdColumn();
		tableBuilder.addText("email");
		tableBuilder.addText("path");
		tableBuilder.addBoolean("isOffline");
		for (String s : tableBuilder.getCreateSql()) {
			db.execSQL(s);
		}
	}

	private void addOfflineFolderColumns() {
		TableBuilder tableBuilder = new TableBuilder("offlineMailboxFolders");
		tableBuilder.addText("name");
		tableBuilder.addBoolean("canHoldFolders");
		tableBuilder.addBoolean("canHoldMessages");
		tableBuilder.addBoolean("hasFolders");
		tableBuilder.addInteger("level");
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	// Replaces the old inbox path with the fixed inbox marker.
	private void updateInboxPath() {
		QueryBuilder queryBuilder = new QueryBuilder(db);
		// Only rows whose path is exactly /INBOX change; every other path is left as it is.
		queryBuilder.update("offlineMailboxFolders").whereEquals("path", "/INBOX")
				.set("path", "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}").execute();
	}

	public void migrate() {
		addOfflineFolderColumns();
		addFolderOptionsColumns();
		addAccountColumns();
		addBookmarkNameColumn();
		updateInboxPath();
	}
}
