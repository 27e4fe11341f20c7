/*
 * Persists notification ids in the Notifications table, one row per email/path pair, with ids
 * assigned when a row is inserted.
 */
package com.elmelia.newmail.ids;

import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.Readers;
import com.elmelia.newmail.NotificationColumns;

public class NotificationIdRepository extends DefaultRepository<NotificationIdRecord> {

	@Override
	protected String tableName() {
		return "Notifications";
	}

	/**
	 * Reads the id for the exact pair; if no row matches, it saves a new record and returns the id
	 * that save left in record.id, so repeated calls for one pair return the same id.
	 */
	public int findOrInsertId(String email, String path) {
		Integer id = newSelect().whereEquals("email", email).whereEquals("path", path).select("id").readValue(Readers.NULLABLE_INTEGER);
		if (id == null) {
			NotificationIdRecord record = new NotificationIdRecord();
			record.email = email;
			record.path = path;
			save(record);
			id = record.id;
		}
		return id;
	}

	@Override
	protected NotificationIdRecord readEntity(CursorReader c) {
		// Reads id, email and path in that order, which must match the order of Columns.columns.
		NotificationIdRecord record = new NotificationIdRecord();
		record.id = c.readInt();
		record.email = c.readString();
		record.path = c.readString();
		return record;
	}

	@Override
	protected void bindValues(QueryBuilder q, NotificationIdRecord record) {
		// Only email and path are bound, leaving id to be assigned by the insert.
		q.put("email", record.email);
		q.put("path", record.path);
	}

	@Override
	protected String[] columnNames() {
		return Columns.columns;
	}

	private static interface Columns extends NotificationColumns {
	}

}
