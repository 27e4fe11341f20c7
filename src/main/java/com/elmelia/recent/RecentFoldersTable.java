/*
 * Maps RecentFolder records to the RecentFolders table. readEntity reads columns by position as
 * id, email, path, name and timestamp, so it relies on columnNames returning them in that order.
 * bindValues writes every field except id.
 */
package com.elmelia.recent;

import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

import java.util.Date;
import java.util.List;

import mail.keys.FolderFields;

public class RecentFoldersTable extends DefaultRepository<RecentFolder> {
	private interface RecentFoldersSchema extends FolderFields {
	}

	@Override
	protected String tableName() {
		return "RecentFolders";
	}

	/**
	 * Uses a strict comparison, so a row whose timestamp equals the cutoff is kept.
	 */
	public void deleteOlderThan(String email, Date minimumDate) {
		newDelete().whereEquals("email", email)
				.where("Timestamp < ?", minimumDate).execute();
	}

	public List<RecentFolder> listByTimestamp() {
		return newSelect().orderBy("Timestamp DESC").list();
	}

	@Override
	protected RecentFolder readEntity(final CursorReader cursor) {
		RecentFolder item = new RecentFolder();

		item.id = cursor.readInt();
		item.email = cursor.readString();
		item.path = cursor.readString();
		item.name = cursor.readString();
		item.timestamp = cursor.readDate();

		return item;
	}

	@Override
	protected void bindValues(QueryBuilder b, RecentFolder item) {
		b.set("email", item.email);
		b.set("path", item.path);
		b.set("name", item.name);
		b.set("Timestamp", item.timestamp);
	}

	@Override
	protected String[] columnNames() {
		return FolderFields.COLUMNS;
	}
}
