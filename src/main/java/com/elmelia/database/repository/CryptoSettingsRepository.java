/*
 * Stores each account's choice of cryptographic algorithms in the CryptoSettings table. Every
 * CryptoAlgorithm is saved as its integer code and turned back into a constant with fromCode on
 * reading. readEntity and bindValues cover the same five algorithm fields together with the email.
 */
package com.elmelia.database.repository;

import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.CryptoAlgorithm;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.CursorReader;
import com.elmelia.database.rows.CryptoSettingsRow;

import mail.keys.EncryptionFields;

public class CryptoSettingsRepository extends DefaultRepository<CryptoSettingsRow> {

	private interface CryptoSettingsColumns extends EncryptionFields {
	}

	/**
	 * Consumes one int column per call, so the order of the calls decides which field receives
	 * which column.
	 */
	private CryptoAlgorithm readAlgorithm( CursorReader reader ) {
		return CryptoAlgorithm.fromCode( reader.readInt() );
	}

	@Override
	protected String tableName() {
		return "CryptoSettings";
	}

	@Override
	protected CryptoSettingsRow readEntity( CursorReader reader ) {
		CryptoSettingsRow r = new CryptoSettingsRow();
		r.id = reader.readInt();
		r.email = reader.readString();
		r.content_encryption = readAlgorithm( reader );
		r.key_encryption_RSA = readAlgorithm( reader );
		r.key_encryption_DiffieHellman = readAlgorithm( reader );
		r.signing_RSA = readAlgorithm( reader );
		r.signing_DSA = readAlgorithm( reader );
		return r;
	}

	@Override
	protected void bindValues( QueryBuilder qb, CryptoSettingsRow row ) {
		qb.put( "email", row.email );
		qb.put( "contentEnc", row.content_encryption.getCode() );
		qb.put( "keyEncRSA", row.key_encryption_RSA.getCode() );
		qb.put( "keyEncDH", row.key_encryption_DiffieHellman.getCode() );
		qb.put( "signingRSA", row.signing_RSA.getCode() );
		qb.put( "signingDSA", row.signing_DSA.getCode() );
	}

	@Override
	protected String[] columnNames() {
		return CryptoSettingsColumns.ALL_KEYS;
	}

}
