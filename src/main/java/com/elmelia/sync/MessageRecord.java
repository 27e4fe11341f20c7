/*
 * Holds one message's uid, database id, current flags and locally pending flags for the sync
 * diffs. READER builds records from a cursor whose columns follow COLUMNS, and turns each
 * value/pending pair of booleans into the flags and pendingFlags sets through
 * MessageFlags.buildFlags. Equality covers only uid and flags, and the SyncDiffs routines rely on
 * it to decide which shared records changed.
 */
package com.elmelia.sync;

import android.database.Cursor;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ContactMapper;
import com.elmelia.database.readers.CursorReader;

import java.util.List;
import java.util.Set;

import javax.mail.Flags;

public class MessageRecord {
	/**
	 * READER reads the columns by position, so this list and the read order in READER must change
	 * together.
	 */
	public static final String COLUMNS = "m.id, m.rawUid, m.flagged, m.flaggedPending, m.seen, m.seenPending, m.answered, m.answeredPending, m.deletedOnPhone, m.deletePending";

	public static final CursorReader<MessageRecord> READER = new CursorReader<MessageRecord>() {
		@Override
		public MessageRecord read(Cursor cursor) {
			com.elmelia.database.RowReader r = new com.elmelia.database.RowReader(cursor);
			MessageRecord info = new MessageRecord();
			info.dbId = r.readInt();
			info.uid = r.readString();
			boolean flagged = r.readBoolean(false);
			boolean flaggedPending = r.readBoolean(false);
			boolean seen = r.readBoolean(false);
			boolean seenPending = r.readBoolean(false);
			boolean answered = r.readBoolean(false);
			boolean answeredPending = r.readBoolean(false);
			// The field's current value, false on a new record, is passed to readBoolean as the
			// default.
			info.deletedOnPhone = r.readBoolean(info.deletedOnPhone);
			info.deletePending = r.readBoolean(info.deletePending);

			info.flags = MessageFlags.buildFlags(flagged, seen, answered);
			info.pendingFlags = MessageFlags.buildFlags(flaggedPending, seenPending, answeredPending);

			return info;
		}
	};

	public static List<String> getUids(List<MessageRecord> list) {
		return AndroidUtils.mapAll(list, ContactMapper.syncValue);
	}

	/**
	 * Copies the given flags into flags, while pendingFlags starts empty and dbId stays -1.
	 */
	public MessageRecord(String uid, Flags.Flag... initialFlags) {
		this.uid = uid;
		for (Flags.Flag it : initialFlags) {
			this.flags.add(it);
		}
	}

	public MessageRecord() {
	}

	public boolean deletePending;
	public boolean deletedOnPhone;
	/**
	 * Stays -1 until READER fills it from the database.
	 */
	public int dbId = -1;
	public String uid;
	public Set<Flags.Flag> flags = AndroidUtils.newHashSet();
	public Set<Flags.Flag> pendingFlags = AndroidUtils.newHashSet();
	public String messageId;

	/**
	 * Compares uid and the flags set only. A record that differs only in pendingFlags, dbId, the
	 * delete markers, messageId or rowIndex counts as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MessageRecord)) {
			return false;
		}

		MessageRecord other = (MessageRecord) obj;

		if (!StringUtils.equals(uid, other.uid)) {
			return false;
		}

		// Equal sizes plus every flag of this record being in the other's set means both sets hold
		// the same flags.
		if (flags.size() != other.flags.size()) {
			return false;
		}

		for (Flags.Flag flag : flags) {
			if (!other.flags.contains(flag)) {
				return false;
			}
		}

		return true;
	}

	public int rowIndex;
}
