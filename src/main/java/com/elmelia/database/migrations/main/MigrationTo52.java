/*
 * Adds answered flags to offlineMailboxMessages, reply-context columns to messages and a path
 * column to uidsHistory. The three steps touch separate tables, so their order in migrate does not
 * change the result.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo52 {
	private SqlDatabase db;

	public MigrationTo52(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void addMessageOriginalColumns() {
		TableBuilder tableBuilder = new TableBuilder("messages");
		tableBuilder.addText("originalEmail");
		tableBuilder.addText("originalPath");
		tableBuilder.addText("originalUid");
		// Existing messages rows default to the Reply compose mode code, with appendOriginal true
		// and respondInline false.
		tableBuilder.addIntegerWithDefault("composeMode", ComposeMode.Reply.getCode());
		tableBuilder.addBooleanWithDefault("appendOriginal", true);
		tableBuilder.addBooleanWithDefault("respondInline", false);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	private void addAnsweredColumns() {
		TableBuilder tableBuilder = new TableBuilder("offlineMailboxMessages");
		// Both flags start as false for every existing offline message.
		tableBuilder.addBooleanWithDefault("answered", false);
		tableBuilder.addBooleanWithDefault("answeredPending", false);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	private void addUidsHistoryPath() {
		TableBuilder tableBuilder = new TableBuilder("uidsHistory");
		tableBuilder.addText("path");
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	public void migrate() {
		addAnsweredColumns();
		addMessageOriginalColumns();
		addUidsHistoryPath();
	}

}
