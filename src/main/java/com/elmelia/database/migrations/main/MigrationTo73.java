/*
 * Sets up spam handling. It adds sender IP, spam class and training columns to
 * offlineMailboxMessages, creates the SpamTrainingTasks and SpamBlacklist tables, lets
 * PurchaseRepository.SchemaHelper create its own table, and adds two spam plugin flags to
 * preferences. The spam class columns store integer codes that SpamVerdict.toCode produces from
 * fields of a fresh MessageRecord or TrainingTask.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.plugins.purchase.PurchaseRepository;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.poc.MessageRecord;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamBlacklistItem;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TrainingTask;

public class MigrationTo73 {
	private SqlDatabase database;

	public MigrationTo73(SqlDatabase database) {
		this.database = database;
	}

	private void alterOfflineMailboxMessages() {
		MessageRecord d = new MessageRecord();

		TableBuilder b = new TableBuilder("offlineMailboxMessages");
		b.addText("senderIP");
		// Each spam class column is fed a different MessageRecord field through
		// SpamVerdict.toCode, so each of the six stored values follows the initial value of its
		// own field.
		b.addInt("spamClassIP", SpamVerdict.toCode(d.spamStatus));
		b.addInt("spamClassContent", SpamVerdict.toCode(d.spamAction));
		b.addInt("spamClassSender", SpamVerdict.toCode(d.spamSource));
		b.addInt("spamClassActual", SpamVerdict.toCode(d.spamReason));
		b.addInt("spamClassAggregate", SpamVerdict.toCode(d.spamUser));
		b.addInt("trainingSpamClass", SpamVerdict.toCode(d.spamFeedback));
		// These two boolean columns take the initial values of isStarred and isDraft respectively.
		b.addBoolean("moved", d.isStarred);
		b.addBoolean("pendingSpamTraining", d.isDraft);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void alterPreferences() {
		Preferences d = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.addBoolean("isSpamPluginAdvertised", d.isSpamPluginAdvertised);
		b.addBoolean("isSpamPluginEnabled", d.isSpamPluginEnabled);
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void migrateSpamPlugin() {
		// Table creation here is handed to the purchase plugin's schema helper, which receives the
		// same database handle.
		PurchaseRepository.SchemaHelper.createTable(database);
	}

	private void createSpamBlacklistTable() {
		SpamBlacklistItem d = new SpamBlacklistItem();

		TableBuilder b = new TableBuilder("SpamBlacklist");
		b.addIdColumn();
		b.addInt("type", d.type);
		b.addText("addressString");
		b.addText("email");
		b.addBoolean("isAutoCreated", d.autoCreated);

		for (String statement : b.createStatements()) {
			database.execSQL(statement);
		}
	}

	private void createSpamTrainingTasksTable() {
		TrainingTask d = new TrainingTask();

		TableBuilder b = new TableBuilder("SpamTrainingTasks");
		b.addIdColumn();
		b.addText("uid");
		// targetSpamClass stores the code of a new TrainingTask's targetClass, produced by the
		// same toCode call as the spam class columns above.
		b.addInt("targetSpamClass", SpamVerdict.toCode(d.targetClass));
		b.addBoolean("deleteAfterTraining", d.deleteAfterTraining);

		for (String statement : b.createStatements()) {
			database.execSQL(statement);
		}
	}

	public void migrate() {
		alterOfflineMailboxMessages();

		createSpamTrainingTasksTable();
		createSpamBlacklistTable();
		migrateSpamPlugin();

		alterPreferences();
	}
}
