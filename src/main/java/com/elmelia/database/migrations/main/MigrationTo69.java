/*
 * Adds a remoteDraftMessageId text column to messages and a messageId text column to
 * DraftsPendingDelete. Only alter statements are issued here, so DraftsPendingDelete must already
 * exist from the version 68 step.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo69 {
	private SqlDatabase database;

	public MigrationTo69(SqlDatabase database) {
		this.database = database;
	}

	private void alterMessages() {
		TableBuilder b = new TableBuilder("messages");
		b.addText("remoteDraftMessageId");
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterDraftsPendingDelete() {
		TableBuilder b = new TableBuilder("DraftsPendingDelete");
		b.addText("messageId");
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		alterMessages();
		alterDraftsPendingDelete();
	}
}
