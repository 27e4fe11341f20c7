/*
 * Moves the schema to version 33. It creates partialMessages and partialMessageAttachments, adds
 * pending-flag and replyTo columns to offlineMailboxMessages, and adds a color column to accounts.
 * It also adds several preferences columns and wasPathsUpgraded on accountPreferences. The only
 * data step fills the new color column: it reads every account email, asks the AccountColors
 * instance from DependencyLocator for a color, and writes that color back per email.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.AccountColors;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.Readers;

import java.util.List;

public class MigrationTo33 {
	private SqlDatabase database;

	public MigrationTo33(SqlDatabase database) {
		this.database = database;
	}

	private void addWasPathsUpgraded() {
		String[] items = { "ALTER TABLE accountPreferences ADD wasPathsUpgraded BOOLEAN" };

		for (String item : items) {
			database.execSQL(item);
		}
	}

	/**
	 * Filling happens right after the ALTER because saveAccountColor updates the color column,
	 * which does not exist before it.
	 */
	private void addAccountColor() {
		String[] items = { "ALTER TABLE accounts ADD color INT" };

		for (String item : items) {
			database.execSQL(item);
		}

		fillAccountColors();
	}

	private void addOfflineMessagePendingColumns() {
		String[] items = {
			"ALTER TABLE offlineMailboxMessages ADD seenPending BOOLEAN",
			"ALTER TABLE offlineMailboxMessages ADD flaggedPending BOOLEAN",
			"ALTER TABLE offlineMailboxMessages ADD replyTo TEXT"
		};

		for (String item : items) {
			database.execSQL(item);
		}
	}

	private void addPreferencesColumns() {
		String[] items = {
			"ALTER TABLE preferences ADD showCombinedInbox BOOLEAN",
			"ALTER TABLE preferences ADD surveyOfferDate INTEGER",
			"ALTER TABLE preferences ADD isSurveyWasOffered BOOLEAN",
			"ALTER TABLE preferences ADD isSurveyPassed BOOLEAN",
			"ALTER TABLE preferences ADD isFemale BOOLEAN",
			"ALTER TABLE preferences ADD yearOfBirth INT",
			"ALTER TABLE preferences ADD defaultAccountToOpen TEXT",
		};

		for (String item : items) {
			database.execSQL(item);
		}
	}

	/**
	 * Colors come from AccountColors.getColor, keyed by email, with one update per account; with
	 * no accounts nothing is written.
	 */
	private void fillAccountColors() {
		List<String> emails = getAccountEmails();
		AccountColors accountColors = DependencyLocator.getInstance3(AccountColors.class);
		for (String email : emails) {
			int color = accountColors.getColor(email);
			saveAccountColor(email, color);
		}
	}

	private void createPartialMessageAttachments() {
		TableBuilder ddl = new TableBuilder("partialMessageAttachments");

		ddl.addIdColumn();
		ddl.addInteger("messageId");
		ddl.addText("section");
		ddl.addText("cid");
		ddl.addText("contentType");
		ddl.addText("fileName");

		for (String tableDdl : ddl.getCreateStatements()) {
			database.execSQL(tableDdl);
		}
	}

	private void createPartialMessages() {
		TableBuilder ddl = new TableBuilder("partialMessages");

		ddl.addIdColumn();
		ddl.addText("email");
		ddl.addText("uid");
		ddl.addText("plainContentId");
		ddl.addText("plainCharset");
		ddl.addText("htmlContentId");
		ddl.addText("htmlCharset");

		for (String tableDdl : ddl.getCreateStatements()) {
			database.execSQL(tableDdl);
		}
	}

	/**
	 * Reads the email column of every accounts row, with no filter.
	 */
	private List<String> getAccountEmails() {
		return new QueryBuilder(database).from("accounts").select("email").readList(Readers.STRING);
	}

	/**
	 * The int is passed to set as text. The match is by email, so all rows sharing that email
	 * receive the color.
	 */
	private void saveAccountColor(String email, int color) {
		QueryBuilder q = new QueryBuilder(database);
		q.update("accounts");
		q.set("color", "" + color);
		q.whereEquals("email", email);
		q.execute();
	}

	/**
	 * Tables are created before any ALTER runs. The steps do not depend on one another, except
	 * that addAccountColor fills the column it has just added.
	 */
	public void migrate() {
		createPartialMessages();
		createPartialMessageAttachments();
		addOfflineMessagePendingColumns();
		addAccountColor();
		addPreferencesColumns();
		addWasPathsUpgraded();
	}
}
