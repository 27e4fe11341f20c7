/*
 * Turns message rows from a cursor into flag objects, in a full and a short width. COLUMNS and
 * COLUMNS_SHORT are select lists over the alias m. READER and READER_SHORT read the matching
 * columns in that same order, so each query must be paired with the reader that belongs to its
 * list.
 */
package com.elmelia.poc;

import android.database.Cursor;

import com.elmelia.database.RowReader;
import com.elmelia.database.readers.CursorReader;

public class MessageFlagsRow {
	public static final String COLUMNS = "m.id, m.threadId, m.seen, m.flagged, m.answered, m.deletedOnPhone, m.deletePending";
	public static final String COLUMNS_SHORT = "m.id, m.threadId, m.seen, m.flagged";

	/**
	 * Reads seven columns in sequence: id and threadId first, then five booleans. This order must
	 * stay in step with COLUMNS.
	 */
	public static final CursorReader<MessageFlagsRow> READER = new CursorReader<MessageFlagsRow>() {
		@Override
		public MessageFlagsRow read(Cursor cursor) {
            RowReader reader = new RowReader(cursor);
            MessageFlagsRow o = new MessageFlagsRow();
            o.id = reader.readInt();
            o.threadId = reader.readInt();
            // Each boolean read is passed the field's current value, which is false on a freshly
            // built object.
            o.seen = reader.readBoolean(o.seen);
            o.flagged = reader.readBoolean(o.flagged);
            o.answered = reader.readBoolean(o.answered);
            o.deletedOnPhone = reader.readBoolean(o.deletedOnPhone);
            o.deletePending = reader.readBoolean(o.deletePending);
            return o;
        }
	};

	public static final CursorReader<MessageFlagsRow> READER_SHORT = new CursorReader<MessageFlagsRow>() {
		@Override
		public MessageFlagsRow read(Cursor cursor) {
			RowReader reader = new RowReader(cursor);
			MessageFlagsRow o = new MessageFlagsRow();
			o.id = reader.readInt();
			o.threadId = reader.readInt();
			o.seen = reader.readBoolean(o.seen);
			o.flagged = reader.readBoolean(o.flagged);
			return o;
		}
	};

	public int id;
	public int threadId;
	public boolean seen;
	public boolean flagged;
	public boolean answered;
	public boolean deletedOnPhone;
	public boolean deletePending;
}
