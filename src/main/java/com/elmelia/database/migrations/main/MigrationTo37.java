/*
 * Adds replyTo to accountPreferences, textHtml to messages, and latitude and longitude to
 * preferences. It also replaces the rows of the folders table with fixed ids: assignFolderTypes
 * points folderMessages at one constant id per folder type and then empties folders.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.QueryBuilder;
import com.elmelia.models.FolderType;

public class MigrationTo37 {
	private SqlDatabase database;

	public MigrationTo37(SqlDatabase database) {
		this.database = database;
	}

	private void addAccountReplyTo() {
		TableBuilder ddl = new TableBuilder("accountPreferences");

		ddl.addText("replyTo");

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	private void addMessagesTextHtml() {
		TableBuilder ddl = new TableBuilder("messages");
		ddl.addText("textHtml");
		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	private void addPreferencesLatitudeLongitude() {
		TableBuilder ddl = new TableBuilder("preferences");
		ddl.addDoubleWithDefault("latitude", 0d);
		ddl.addDoubleWithDefault("longitude", 0d);
		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	/**
	 * Removes every row of folders; the table itself stays.
	 */
	private void deleteFolders() {
		createQuery().deleteFrom("folders").execute();
	}

	// Fixed folder ids that replace the rows of the "folders" table
	private int getFolderTypeId(FolderType type) {
		if (type == FolderType.Drafts)
			return 268435457;
		if (type == FolderType.Outbox)
			return 268435458;
		if (type == FolderType.Sent)
			return 268435459;
		if (type == FolderType.SentUploadQueue)
			return 268435460;
		// Only the four types listed in assignFolderTypes are mapped; any other type aborts the
		// migration with a RuntimeException.
		throw new RuntimeException("Unexpected folder type: " + type);
	}

	private QueryBuilder createQuery() {
		return new QueryBuilder(database);
	}

	private void assignFolderTypes() {
		FolderType[] folderTypes = { FolderType.Drafts, FolderType.Outbox, FolderType.Sent, FolderType.SentUploadQueue };
		for (FolderType folderType : folderTypes) {
			int folderTypeId = getFolderTypeId(folderType);

			QueryBuilder sql = createQuery();
			sql.from("folders");
			sql.select("id");
			// The enum is compared by its string form, so folders.type must hold names such as
			// Drafts.
			sql.whereEquals("type", "" + folderType);

			// Still unexecuted; whereIn below embeds it as a subquery.
			QueryBuilder idSubQuery = sql;

			sql = createQuery();
			sql.update("folderMessages");
			sql.set("folderId", "" + folderTypeId);
			// For example, folderMessages rows pointing at any folders row of type Drafts get
			// folderId 268435457.
			sql.whereIn("folderId", idSubQuery);
			sql.execute();
		}

		// Must run after the loop, because each subquery reads folders to find the ids to replace.
		deleteFolders();
	}

	public void migrate() {
		addAccountReplyTo();
		assignFolderTypes();
		addMessagesTextHtml();
		addPreferencesLatitudeLongitude();
	}
}
