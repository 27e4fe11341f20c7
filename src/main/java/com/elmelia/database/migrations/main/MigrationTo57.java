/*
 * Adds a watermark text column to replicationFolders, then clears the stored replicated messages
 * of accounts whose incoming settings use the EWS protocol constant. The cleanup reads only ids
 * and emails, so it does not depend on the new column.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.ProtocolNames;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.Readers;

import java.util.List;

public class MigrationTo57 {
	private SqlDatabase db;

	public MigrationTo57(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void addReplicationWatermark() {
		TableBuilder tableBuilder = new TableBuilder("replicationFolders");
		tableBuilder.addText("watermark");
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	// Deletes the replicated messages of every account using this protocol.
	private void copyReplicationMessages() {
		// Joins accounts to usedSettings through incomingId to find each account's incoming
		// protocol.
		List<String> emails = newQuery().select("a.email").fromAs("accounts", "a").fromAs("usedSettings", "s")
				.where("a.incomingId = s.id").whereEquals("s.protocol", ProtocolNames.PROTOCOL_EWS)
				.readList(Readers.STRING);

		for (String email : emails) {
			// A subquery of this email's folder ids, so deleting by folderId removes every message
			// in those folders.
			QueryBuilder imported = newQuery().from("replicationFolders").select("id").whereEquals("email", email);

			newQuery().deleteFrom("replicationMessages").whereInQuery("folderId", imported).execute();
		}
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	public void migrate() {
		addReplicationWatermark();
		copyReplicationMessages();
	}
}
