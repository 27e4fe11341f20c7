/*
 * Keeps a table of message ids recorded as not spam, each stored with a timestamp. Records are
 * looked up and removed by messageId, and deleteOld prunes the table by time.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateConverter;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

import java.util.Date;

import mail.keys.MessageRefFields;

public class NonSpamRepository extends DefaultRepository<SenderRecord> {

	private static interface NonSpamSchema extends MessageRefFields {
	}

	public void deleteOld() {
		int days = 2;
		// The cutoff is two days before now; rows older than this, or stamped later than now, are
		// deleted.
		Date date = DateUtils.certainDaysEarlier(days);
		long dateBefore = DateConverter.dateToLong(date);
		long dateAfter = DateConverter.dateToLong(DateUtils.now());
		QueryBuilder query = newDelete();
		// Example: rows stamped three days ago or one hour in the future are both removed, while a
		// row from yesterday stays.
		query.whereRaw("timestamp < ? OR timestamp > ?", dateBefore, dateAfter);
		query.execute();
	}

	public boolean contains(String messageId) {
		return newSelect().whereEquals("messageId", messageId).exists();
	}

	public void remove(String messageId) {
		// Removes every row with this id, including duplicates.
		deleteWhereIn("messageId", AndroidUtils.listOfArray(new String[] { messageId }));
	}

	@Override
	protected String tableName() {
		return "NonSpam";
	}

	@Override
	protected SenderRecord readEntity(CursorReader reader) {
		// Values are read in sequence: an int, then a string into address, then a date, so this
		// order must match the column order.
		SenderRecord record = new SenderRecord();
		record.id = reader.readInt();
		record.address = reader.readString();
		record.date = reader.readDate();
		return record;
	}

	@Override
	protected void bindValues(QueryBuilder qb, SenderRecord record) {
		// The stored time is always the save time and overwrites any date already on the record.
		record.date = DateUtils.now();
		// The record's address field is what goes into the messageId column.
		qb.put("messageId", record.address).put("timestamp",
				record.date);
	}

	@Override
	protected String[] columnNames() {
		return NonSpamSchema.ALL_KEYS;
	}
}
