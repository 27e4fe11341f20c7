/*
 * Adds lock, display and attachment columns to preferences and a Wi-Fi connection mode column to
 * rules, then rewrites every rule's subject and sender lists through RulesEngine.toLikePatterns.
 * migrate must add connectionModeOnWifi before sanitizeRules, whose final UPDATE copies
 * connectionMode into it. The rule rewrites and the copy run inside one transaction.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.RowReader;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RulesEngine;

import java.util.List;

public class MigrationTo63 {
	private SqlDatabase db;

	public MigrationTo63(SqlDatabase db) {
		super();
		this.db = db;
	}

	/**
	 * Every default is read from a new Preferences object, so existing rows take those field
	 * values.
	 */
	private void addPreferenceColumns() {
		Preferences p = new Preferences();

		TableBuilder tableBuilder = new TableBuilder("preferences");
		tableBuilder.addBooleanWithDefault("autoLock", p.autoLock);
		tableBuilder.addIntegerWithDefault("textMode", p.textMode);
		tableBuilder.addIntegerWithDefault("notificationIcon", p.notificationIcon);
		tableBuilder.addBooleanWithDefault("attachmentsKeepOnSdcard", p.attachmentsKeepOnSdcard);
		tableBuilder.addIntegerWithDefault("attachmentsDaysToKeep", p.attachmentsDaysToKeep);
		tableBuilder.addBooleanWithDefault("attachmentsPreloadOnWifi", p.attachmentsPreloadOnWifi);
		tableBuilder.addIntegerWithDefault("attachmentsMaxSizeToPreloadMB", p.attachmentsMaxSizeToPreloadMB);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	private void addRuleConnectionMode() {
		Rule p = new Rule();

		TableBuilder tableBuilder = new TableBuilder("rules");
		tableBuilder.addIntegerWithDefault("connectionModeOnWifi", p.connectionModeOnWifi);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	// Rewrites the subject and sender filters of every rule and copies the connection mode to the Wi-Fi one.
	private void sanitizeRules() {
		// Read before the transaction starts. The stored lists are split with DbUtils.splitToList
		// here and written back with DbUtils.joinBase64.
		List<Rule> rules = newQuery().from("rules").select("id, subject, sender").readList(new CursorReader<Rule>() {
			@Override
			public Rule read(Cursor cursor) {
				RowReader cr = new RowReader(cursor);
				Rule p = new Rule();
				p.id = cr.readInt();
				p.subject = DbUtils.splitToList(cr.readString());
				p.senders = DbUtils.splitToList(cr.readString());
				return p;
			}
		});

		// The finally block always ends the transaction, and setTransactionSuccessful is reached
		// only if every update finished without throwing.
		db.beginTransaction();
		try {
			for (Rule rule : rules) {
				rule.subject = RulesEngine.toLikePatterns(rule.subject);
				rule.senders = RulesEngine.toLikePatterns(rule.senders);
				newQuery().update("rules").whereEquals("id", rule.id).set("subject", DbUtils.joinBase64(rule.subject))
						.set("sender", DbUtils.joinBase64(rule.senders)).execute();
			}

			// Expands to UPDATE rules SET connectionModeOnWifi = connectionMode, which copies each
			// row's own mode. There is no where clause, so all rules change.
			final String raw = "UPDATE %s SET %s = %s";
			newQuery()
					.rawSql(String.format(raw, "rules", "connectionModeOnWifi", "connectionMode"))
					.execute();

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void migrate() {
		addPreferenceColumns();
		addRuleConnectionMode();
		sanitizeRules();
	}
}
