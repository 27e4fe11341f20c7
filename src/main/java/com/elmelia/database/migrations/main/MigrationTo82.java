/*
 * Gives offline messages a direct folder id. It adds fid and movePending columns, copies folder
 * ids from offlineMailboxFolderMessages row by row, then indexes fid together with other filter
 * columns, and it also creates a MoveCommands table. It extends BaseMigration and uses the
 * database and statement helpers it inherits.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.RowReader;

public class MigrationTo82 extends BaseMigration {
	public MigrationTo82(SqlDatabase database) {
		super(database);
	}

	private void migrateOfflineMailboxFolderIds() {
		TableBuilder b = new TableBuilder("offlineMailboxMessages");

		b.addInteger("fid");
		b.addBoolean("movePending", false);

		executeOrderedStatements(b);

		// Copy each message's folder id from the link table into the new fid column
		new QueryBuilder(database)
				.from("offlineMailboxFolderMessages")
				.columns("messageId, folderId")
				.forEachRow(new RowReader<Object>() {
					@Override
					public Object read(Cursor c) {
						CursorReader reader = new CursorReader(c);
						// The two reads follow the order of the columns string, so swapping either
						// side would swap message ids and folder ids.
						int messageId = reader.readInt();
						int folderId = reader.readInt();
						// A message linked to several folders keeps the folderId of the last row
						// read. Messages with no link row are not updated here.
						new QueryBuilder(MigrationTo82.this.database).update("offlineMailboxMessages").where("id", messageId).set("fid", folderId).execute();
						return null;
					}
				});

		// The index is created after the copy and lists moved, isDispositionReport and itemClass,
		// which earlier steps added to this table.
		updateRows("CREATE INDEX offlineMailboxMessages_1 ON offlineMailboxMessages(fid, hidden, moved, deletedOnPhone, deletePending, isDispositionReport, itemClass)");
	}

	private void createMoveCommandsTable() {
		TableBuilder b = new TableBuilder("MoveCommands");
		b.addIdColumn();

		b.addText("Email");
		b.addText("Uids");
		b.addText("SourcePath");
		b.addText("TargetPath");
		b.addBoolean("IsSpamMove", false);

		executeStatements(b);
	}

	public void migrate() {
		migrateOfflineMailboxFolderIds();
		createMoveCommandsTable();
	}
}
