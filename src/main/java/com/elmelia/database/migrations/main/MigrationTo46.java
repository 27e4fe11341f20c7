/*
 * Runs one schema upgrade step on the shared db: it adds retention columns to preferences, seeds
 * them from the per-account settings, and then adds a sendError text column to messages. The
 * retention columns must exist before migrateDaysToKeepContent writes to them, which is why
 * migrate calls addRetentionPreferences first.
 */
package com.elmelia.database.migrations.main;

import static com.elmelia.database.readers.Readers.INTEGER;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

import java.util.Collections;
import java.util.List;

public class MigrationTo46 {
	private SqlDatabase db;

	public MigrationTo46(SqlDatabase db) {
		super();
		this.db = db;
	}

	/**
	 * Adds a sendError text column to messages. getAlterSql may return several statements, and all
	 * of them run in order.
	 */
	private void dropSendErrorColumn() {
		TableBuilder tableBuilder = new TableBuilder("messages");
		tableBuilder.addText("sendError");
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	/**
	 * Each column default comes from a newly constructed Preferences, so existing rows take the
	 * field values of a new Preferences object.
	 */
	private void addRetentionPreferences() {
		Preferences p = new Preferences();

		TableBuilder tableBuilder = new TableBuilder("preferences");
		tableBuilder.addBooleanWithDefault("deleteContent", p.deleteContent);
		tableBuilder.addBooleanWithDefault("deleteSentMail", p.deleteSentMail);
		tableBuilder.addIntegerWithDefault("daysToKeepContent", p.daysToKeepContent);
		tableBuilder.addIntegerWithDefault("daysToKeepSentMail", p.daysToKeepSentMail);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	// Uses the smallest per-account retention period as the global one.
	private void migrateDaysToKeepContent() {
		List<Integer> items = newQuery().from("accountPreferences").select("daysToKeepContent")
				.whereEquals("deleteContent", "true").readList(INTEGER);
		// When no account has deleteContent set to true, the defaults from addRetentionPreferences
		// stay as they are. Returning here also avoids calling Collections.min on an empty list,
		// which would throw.
		if (items.size() == 0) {
			return;
		}

		int daysToKeepContent = Collections.min(items);

		// There is no where clause, so every preferences row gets the minimum. For example,
		// accounts keeping 30 and 7 days produce 7, with deleteContent set to true.
		newQuery().update("preferences").set("daysToKeepContent", "" + daysToKeepContent)
				.set("deleteContent", "true").execute();
	}

	public void migrate() {
		addRetentionPreferences();
		migrateDaysToKeepContent();
		dropSendErrorColumn();
	}

}
