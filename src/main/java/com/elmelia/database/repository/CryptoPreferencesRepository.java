/*
 * Maps ComposeRow objects to the CryptoPreferences table. The email column holds the row's text,
 * mode holds the code of the encryption mode, and signers holds the attachments, flattened and
 * joined. No values are converted beyond these three columns.
 */
package com.elmelia.database.repository;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.CursorReader;
import com.elmelia.database.rows.ComposeRow;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.utils.AppUtils;

import mail.keys.SecurityFields;

public class CryptoPreferencesRepository extends DefaultRepository<ComposeRow> {

	private interface CryptoPreferencesColumns extends SecurityFields {
	}

	@Override
	protected String tableName() {
		return "CryptoPreferences";
	}

	@Override
	protected ComposeRow readEntity( CursorReader reader ) {
		ComposeRow r = new ComposeRow();
		r.id = reader.readInt();
		r.text = reader.readString();
		r.pgpOptions = EncryptionMode.fromCode( reader.readInt() );
		r.attachments = AppUtils.parseComposeHeaders( DbUtils.splitToList( reader.readString() ) );
		return r;
	}

	@Override
	protected void bindValues( QueryBuilder qb, ComposeRow row ) {
		qb.put( "email", row.text );
		qb.put( "mode", row.pgpOptions.getCode() );
		// readEntity reads this value back with DbUtils.splitToList, so a change to how it is
		// joined here also affects reading.
		qb.put( "signers", DbUtils.joinBase64( AppUtils.flattenComposeItems( row.attachments, false ) ) );
	}

	@Override
	protected String[] columnNames() {
		return CryptoPreferencesColumns.ALL_KEYS;
	}

}
