/*
 * Persists Disposition rows in the Dispositions table by filling the DefaultRepository hooks: the
 * table name, the column list, reading one row and binding values for a write. It adds a lookup of
 * all rows for one sent message id, and a single update that sets the seen flag on a list of rows.
 */
package com.elmelia.disposition;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.ContactMapper;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

import java.util.List;

public class DispositionRepository extends DefaultRepository<Disposition> {

	/**
	 * Inherits the column constants without adding any; markSeen reads SEEN through it.
	 */
	public interface DispositionColumnSet extends DispositionColumns {
	}

	@Override
	protected String tableName() {
		return "Dispositions";
	}

	public List<Disposition> findBySentMessageId(String sentMessageId) {
		// A null or empty id returns a new empty list without querying, so rows that lack a sent
		// message id can't be fetched this way.
		if (AndroidUtils.isEmptyString(sentMessageId))
			return AndroidUtils.newArrayList();

		return newSelect()
				.whereEquals(DispositionColumns.SENT_MESSAGE_ID, sentMessageId)
				.select(reader);
	}

	@Override
	protected Disposition readEntity(CursorReader reader) {
		Disposition e = new Disposition();
		// Reads go in ALL_COLUMNS order, id first; moving a column there means moving its read
		// here.
		e.id = reader.readInt();
		e.email = reader.readString();
		e.sentMessageId = reader.readString();
		e.messageId = reader.readString();
		e.address = reader.readString();
		// A null code column gives a null status instead of indexing the enum.
		e.disposition = DispositionStatus.fromCode(reader.readNullableInt());
		e.date = reader.readDate();
		// e.seen is still false on a fresh object, so false is the value passed to readBoolean.
		e.seen = reader.readBoolean(e.seen);
		e.recipientDSN = reader.readString();
		e.muaDisposition = reader.readString();
		return e;
	}

	public void markSeen(List<Disposition> items, boolean seen) {
		// One UPDATE sets seen on all listed rows, matched by id after
		// ContactMapper.dispositionIdText turns each id into text.
		tableQuery()
				.whereIn(DispositionColumns.ID, AndroidUtils.mapAll(items, ContactMapper.dispositionIdText))
				.set(DispositionColumnSet.SEEN, seen)
				.update();
	}

	@Override
	protected void bindValues(QueryBuilder query, Disposition e) {
		// Every column except id is bound; the status is stored as its integer code, or null when
		// it is unset.
		query
				.set(DispositionColumns.EMAIL, e.email)
				.set(DispositionColumns.SENT_MESSAGE_ID, e.sentMessageId)
				.set(DispositionColumns.MESSAGE_ID, e.messageId)
				.set(DispositionColumns.ADDRESS, e.address)
				.set(DispositionColumns.DISPOSITION, DispositionStatus.toCode(e.disposition))
				.set(DispositionColumns.DATE, e.date)
				.set(DispositionColumns.SEEN, e.seen)
				.set(DispositionColumns.RECIPIENT_DSN, e.recipientDSN)
				.set(DispositionColumns.MUA_DISPOSITION, e.muaDisposition);
	}

	@Override
	protected String[] columnNames() {
		return DispositionColumns.ALL_COLUMNS;
	}
}
