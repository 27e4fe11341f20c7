/*
 * Prepares message threading. It creates a Threading table, adds threading columns to
 * offlineMailboxMessages and numbers that table's existing rows with thread ids, adds header
 * columns to messages, and adds two preference flags. addOfflineThreadingColumns calls
 * assignThreadIds itself, after the threadId column exists, so the numbering always follows that
 * ALTER.
 */
package com.elmelia.database.migrations.main;

import static com.elmelia.database.readers.Readers.INTEGER;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class MigrationTo58 {
	private SqlDatabase db;

	public MigrationTo58(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void createThreadingTable() {
		TableBuilder tableBuilder = new TableBuilder("Threading");
		tableBuilder.addIdColumn();
		tableBuilder.addText("email");
		tableBuilder.addInteger("threadId");
		tableBuilder.addText("messageId");
		for (String s : tableBuilder.getCreateSql()) {
			db.execSQL(s);
		}
	}

	private void addOfflineThreadingColumns() {
		TableBuilder tableBuilder = new TableBuilder("offlineMailboxMessages");
		tableBuilder.addText("messageId");
		tableBuilder.addText("inReplyTo");
		tableBuilder.addText("references");
		tableBuilder.addInteger("threadId");
		tableBuilder.addBooleanWithDefault("threadHeadersWereRead", false);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}

		// Must run after the ALTER above, which leaves existing rows without a threadId value.
		// assignThreadIds then fills those rows.
		assignThreadIds();
	}

	private void addMessageThreadingColumns() {
		TableBuilder tableBuilder = new TableBuilder("messages");
		tableBuilder.addText("messageId");
		tableBuilder.addText("inReplyTo");
		tableBuilder.addText("references");
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	private void addConversationPreferences() {
		Preferences p = new Preferences();

		TableBuilder tableBuilder = new TableBuilder("preferences");
		tableBuilder.addBooleanWithDefault("isConversationMode", p.isConversationMode);
		tableBuilder.addBooleanWithDefault("showEditorToolbar", p.showEditorToolbar);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	// Gives every message without a thread its own thread id, one batch at a time.
	private void assignThreadIds() {
		// The counter spans all batches, so no two messages share an id. For example, 1200
		// unthreaded rows are read in batches of 500, 500 and 200 and get ids 1 to 1200.
		int threadId = 1;
		int pageSize = 500;

		// Ends when no row has a null threadId. Each update takes its row out of the next query's
		// results, so every pass shrinks the remaining set.
		while (true) {
			List<Integer> messageIds = newQuery().from("offlineMailboxMessages").whereNull("threadId").select("id")
					.limit(pageSize).readList(INTEGER);
			if (messageIds.size() == 0) {
				break;
			}

			for (int messageId : messageIds) {
				newQuery().update("offlineMailboxMessages").whereEquals("id", messageId + "")
						.set("threadId", threadId + "").execute();

				threadId++;
			}
		}
	}

	public void migrate() {
		createThreadingTable();
		addOfflineThreadingColumns();
		addMessageThreadingColumns();
		addConversationPreferences();
	}
}
