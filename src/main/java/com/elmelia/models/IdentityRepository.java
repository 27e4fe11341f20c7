package com.elmelia.models;

import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

/**
 * Sender identities stored in the identities table (TableNames.identitiesTable).
 */
public class IdentityRepository extends DefaultRepository<Identity> {
	private static final String[] COLUMNS = { "id", "email", "address", "name", "personalName", "replyTo", "autoCc",
			"autoBcc", "smtpSettingsKey", "accountToReuse" };

	@Override
	protected String tableName() {
		return TableNames.identitiesTable;
	}

	@Override
	protected String[] columnNames() {
		// readEntity reads by position, in this order.
		return COLUMNS;
	}

	@Override
	protected Identity readEntity(CursorReader reader) {
		Identity i = new Identity();
		i.id = reader.readInt();
		i.email = reader.readString();
		i.address = reader.readString();
		i.name = reader.readString();
		i.personalName = reader.readString();
		i.replyTo = reader.readString();
		i.autoCc = reader.readString();
		i.autoBcc = reader.readString();
		i.smtpSettingsKey = reader.readInt();
		i.accountToReuse = reader.readString();
		return i;
	}

	@Override
	protected void bindValues(QueryBuilder b, Identity i) {
		b.set("email", i.email);
		b.set("address", i.address);
		b.set("name", i.name);
		b.set("personalName", i.personalName);
		b.set("replyTo", i.replyTo);
		b.set("autoCc", i.autoCc);
		b.set("autoBcc", i.autoBcc);
		b.set("smtpSettingsKey", i.smtpSettingsKey);
		b.set("accountToReuse", i.accountToReuse);
	}
}
