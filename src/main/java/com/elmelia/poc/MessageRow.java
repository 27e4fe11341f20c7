/*
 * Row type that reads a message id, its raw UID and three flags from a cursor, plus a converter
 * that pulls the raw UID out of a row.
 */
package com.elmelia.poc;

import android.database.Cursor;

import com.jalnetor.database.repository.SimpleRecord;
import com.elmelia.Converter;
import com.elmelia.database.RowReader;
import com.elmelia.database.readers.CursorReader;

public class MessageRow extends SimpleRecord {
	public static final String COLUMNS = "m.id, m.rawUid, m.seen, m.flagged, m.answered";
	public static final CursorReader<MessageRow> READER = new CursorReader<MessageRow>() {
		@Override
		public MessageRow read(Cursor cursor) {
			RowReader reader = new RowReader(cursor);
			MessageRow o = new MessageRow();
			// id is inherited from SimpleRecord, and columns are read in the order COLUMNS lists
			// them.
			o.id = reader.readInt();
			o.rawUid = reader.readString();
			o.seen = reader.readBoolean(o.seen);
			o.flagged = reader.readBoolean(o.flagged);
			o.answered = reader.readBoolean(o.answered);
			return o;
		}
	};

	public static final Converter<MessageRow, String> RAW_UID_GETTER = new Converter<MessageRow, String>() {
		@Override
		public String get(MessageRow aValue) {
			return aValue.rawUid;
		}
	};

	public String rawUid;
	public boolean seen;
	public boolean flagged;
	public boolean answered;
	/**
	 * READER never sets this field, so the rows it builds leave it false.
	 */
	public boolean unread;
}
