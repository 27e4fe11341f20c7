/*
 * Stores per-account signature rows in the AccountSignatures table on top of DefaultRepository.
 * The overrides supply the table name, the column list and the mapping between rows and records.
 * Lookups filter by email and by the isDefault flag. The methods that write defaults do their work
 * inside runInTransaction.
 */
package com.elmelia.database.repository;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.Readers;
import com.elmelia.database.rows.AccountSignatureRow;

import java.util.List;

import mail.keys.SignatureFields;

public class AccountSignatureRepository extends DefaultRepository<AccountSignatureRow> {

	private interface AccountSignatureColumns extends SignatureFields {
	}

	@Override
	protected String tableName() {
		return "AccountSignatures";
	}

	/**
	 * Inside one transaction, deletes the given row. If that row was flagged as default, the first
	 * id the query returns for the same email is then marked as default, so the account keeps a
	 * default whenever it has rows left.
	 */
	public void save( final AccountSignatureRow row ) {
		runInTransaction( new Runnable() {
			@Override
			public void run() {
				deleteEntity( row );

				if ( row.isDefault ) {
					List<Integer> ids = newSelect().select( "id" ).whereEquals( "email", row.email ).queryValues( Readers.INTEGER );
					if ( AndroidUtils.isNotEmptyList( ids ) ) {
						tableQuery().set( "isDefault", true ).whereEquals( "id", AndroidUtils.firstOrNull( ids ) ).execute();
					}
				}
			}
		} );
	}

	public void deleteByEmail( String email ) {
		newDelete().whereEquals( "email", email ).execute();
	}

	public List<AccountSignatureRow> getAll() {
		return findAll();
	}

	public List<AccountSignatureRow> getByEmail( String email ) {
		return newSelect().whereEquals( "email", email ).queryRows();
	}

	public AccountSignatureRow getDefault( String email ) {
		return newSelect().whereEquals( "isDefault", true ).whereEquals( "email", email ).queryFirst();
	}

	/**
	 * Alias of getDefault; gives the same result for the same email.
	 */
	public AccountSignatureRow getSignatureRow( String email ) {
		return getDefault( email );
	}

	/**
	 * Also an alias of getDefault.
	 */
	public AccountSignatureRow findByAccount( String email ) {
		return getDefault( email );
	}

	@Override
	protected AccountSignatureRow readEntity( CursorReader reader ) {
		AccountSignatureRow r = new AccountSignatureRow();
		r.id = reader.readInt();
		r.email = reader.readString();
		r.isDefault = reader.readBoolean( r.isDefault );
		r.signatureHtml = reader.readString();
		r.isRawTextMode = reader.readBoolean( r.isRawTextMode );
		return r;
	}

	/**
	 * Normalises the list so that one row is default, then replaces all stored rows for the email
	 * with the list. Example: rows A(false), B(true), C(true) leave B as default with A and C
	 * cleared. With an empty list, every stored row for the email is deleted and nothing is saved.
	 */
	public void setDefault( final String email, final List<AccountSignatureRow> rows ) {
		AccountSignatureRow defaultRow = null;
		for ( AccountSignatureRow r : rows ) {
			if ( r.isDefault ) {
				defaultRow = r;
				break;
			}
		}

		// The default is searched for before the flags are cleared, so the chosen row is
		// remembered and then set again below.
		for ( AccountSignatureRow r : rows ) {
			r.isDefault = false;
		}

		if ( defaultRow == null ) {
			defaultRow = AndroidUtils.firstOrNull( rows );
		}

		if ( defaultRow != null ) {
			defaultRow.isDefault = true;
		}

		// The flags on the caller's row objects are already changed before this transaction runs,
		// even if the transaction later fails.
		runInTransaction( new Runnable() {
			@Override
			public void run() {
				deleteByEmail( email );
				saveAll( rows );
			}
		} );
	}

	public void replaceSignatures( String email, List<AccountSignatureRow> rows ) {
		setDefault( email, rows );
	}

	/**
	 * Clears isDefault on every row with this row's email, then sets it on this row's id. Both
	 * updates run in one transaction, so their order leaves only this row flagged.
	 */
	public void makeDefault( final AccountSignatureRow row ) {
		runInTransaction( new Runnable() {
			@Override
			public void run() {
				tableQuery().whereEquals( "email", row.email ).set( "isDefault", false ).execute();
				tableQuery().whereEquals( "id", row.id ).set( "isDefault", true ).execute();
			}
		} );
	}

	@Override
	protected void bindValues( QueryBuilder qb, AccountSignatureRow row ) {
		qb.put( "email", row.email );
		qb.put( "isDefault", row.isDefault );
		qb.put( "signatureHtml", row.signatureHtml );
		qb.put( "isRawTextMode", row.isRawTextMode );
	}

	@Override
	protected String[] columnNames() {
		return AccountSignatureColumns.ALL_KEYS;
	}

}
