/*
 * Adds an integer imapUid column to offlineMailboxMessages and fills it from each row's rawUid.
 * Only messages are touched whose email belongs to an account whose incoming settings have
 * protocol 'imap'. The rawUid text is parsed through ImapUid, and only its uid value is stored.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.Readers;
import com.elmelia.second.ImapUid;

import java.util.List;

public class MigrationTo31 {
	private static final String offlineMailboxMessagesTable = "offlineMailboxMessages";
	private static final String accountsTable = "accounts";
	private static final String usedSettingsTable = "usedSettings";

	private SqlDatabase database;

	public MigrationTo31(SqlDatabase database) {
		this.database = database;
	}

	private void addImapUid() {
		String[] items = { "ALTER TABLE " + offlineMailboxMessagesTable + " ADD imapUid INTEGER" };

		for (String item : items) {
			database.execSQL(item);
		}
	}

	/**
	 * The account-email query is built first and passed unexecuted into whereIn, so it runs as a
	 * subquery inside the rawUid select.
	 */
	private void fillImapUids() {
		QueryBuilder sql = createQuery();
		sql.select("a.email");
		sql.fromAs(accountsTable, "a");
		sql.fromAs(usedSettingsTable, "s");
		sql.where("a.incomingId = s.id");
		sql.where("s.protocol = 'imap'");

		QueryBuilder accountsEmailsSubQuery = sql;

		sql = createQuery();
		sql.select("rawUid");
		sql.from(offlineMailboxMessagesTable);
		sql.whereIn("email", accountsEmailsSubQuery);

		List<String> ids = sql.readList(Readers.STRING);
		// Each update matches by rawUid, so every row sharing that text gets the same imapUid. A
		// repeated rawUid in the list just repeats the same write.
		for (String rawUid : ids) {
			ImapUid v = ImapUid.parse(rawUid);

			QueryBuilder q = new QueryBuilder(database);
			q.update(offlineMailboxMessagesTable);
			q.set("imapUid", "" + v.uid);
			q.whereEquals("rawUid", rawUid);
			q.execute();
		}
	}

	private QueryBuilder createQuery() {
		return new QueryBuilder(database);
	}

	/**
	 * The column must exist before fillImapUids writes to it.
	 */
	public void migrate() {
		addImapUid();
		fillImapUids();
	}
}
