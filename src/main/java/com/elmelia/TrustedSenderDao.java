/*
 * Repository for the TrustedSenders table, holding one email per row; deleteByEmail removes every
 * row with that address.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

public class TrustedSenderDao extends DefaultRepository<TrustedSender> {

	@Override
	protected String tableName() {
		return "TrustedSenders";
	}

	public void deleteByEmail(String email) {
		deleteWhereIn("email", AndroidUtils.listOfArray(email));
	}

	/**
	 * Reads by position, id then email, so the order in TrustedSenderColumns.FIELDS, inherited
	 * from ContactFields, must match.
	 */
	@Override
	protected TrustedSender readEntity(CursorReader cursor) {
		TrustedSender m = new TrustedSender();
		m.id = cursor.readInt();
		m.email = cursor.readString();
		return m;
	}

	@Override
	protected void bindValues(QueryBuilder q, TrustedSender entity) {
		q.set("email", entity.email);
	}

	@Override
	protected String[] columnNames() {
		return TrustedSenderColumns.FIELDS;
	}

	private interface TrustedSenderColumns extends ContactFields {
	}
}
