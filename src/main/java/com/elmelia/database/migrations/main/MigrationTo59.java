/*
 * Creates a QuickResponse table, adds a signature column to messages and rewrites the stored
 * signatures as grey HTML. migrateSignatures updates the default signature in preferences, each
 * account's signature in accountPreferences, and the messages sent from each account.
 * addMessageSignature must run first, because migrateSignatures writes messages.signature.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.RowReader;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.CursorReader;

import java.util.List;

public class MigrationTo59 {
	private SqlDatabase db;

	public MigrationTo59(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void createQuickResponseTable() {
		TableBuilder tableBuilder = new TableBuilder("QuickResponse");
		tableBuilder.addIdColumn();
		tableBuilder.addText("text");
		for (String s : tableBuilder.getCreateSql()) {
			db.execSQL(s);
		}
	}

	/**
	 * Null stays null. Otherwise newlines become <br/> and the text is wrapped in a grey font tag;
	 * for example, "Regards\nTeam" becomes <font color='#888888'>Regards<br/>Team</font>.
	 */
	private String wrapSignatureHtml(CharSequence s) {
		if (s == null) {
			return null;
		}

		return String.format("<font color='#888888'>%s</font>", s.toString().replace("\n", "<br/>"));
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	// Turns the plain text signatures into grey HTML.
	private void migrateSignatures() {
		class DefaultSignatureRow {
			public String defaultSignature;
		}

		class AccountSignatureRow {
			public String email;
			public String signature;
		}

		List<DefaultSignatureRow> signatures = newQuery().from("preferences").select("defaultSignature")
				.readList(new CursorReader<DefaultSignatureRow>() {
					@Override
					public DefaultSignatureRow read(Cursor cursor) {
						RowReader cr = new RowReader(cursor);
						DefaultSignatureRow p = new DefaultSignatureRow();
						p.defaultSignature = cr.readString();
						return p;
					}
				});

		// The update has no where clause, so each pass rewrites every preferences row with this
		// row's wrapped value. With a single row, that row is wrapped once.
		for (DefaultSignatureRow signature : signatures) {
			newQuery().update("preferences").set("defaultSignature", wrapSignatureHtml(signature.defaultSignature))
					.execute();
		}

		List<AccountSignatureRow> accountSignatures = newQuery().from("accountPreferences").select("email, signature")
				.readList(new CursorReader<AccountSignatureRow>() {
					@Override
					public AccountSignatureRow read(Cursor cursor) {
						RowReader cr = new RowReader(cursor);
						AccountSignatureRow p = new AccountSignatureRow();
						p.email = cr.readString();
						p.signature = cr.readString();
						return p;
					}
				});
		// The wrapped values are computed from the signatures read before any update, so the
		// messages loop below uses the same input as this one.
		for (AccountSignatureRow accountSignature : accountSignatures) {
			String signature = wrapSignatureHtml(accountSignature.signature);
			newQuery().update("accountPreferences").whereEquals("email", accountSignature.email)
					.set("signature", signature).execute();
		}

		for (AccountSignatureRow accountSignature : accountSignatures) {
			String signature = wrapSignatureHtml(accountSignature.signature);
			// Messages are matched on [from] equal to the account email and receive that account's
			// wrapped signature.
			newQuery().update("messages").whereEquals("[from]", accountSignature.email).set("signature", signature)
					.execute();
		}
	}

	private void addMessageSignature() {
		TableBuilder tableBuilder = new TableBuilder("messages");
		tableBuilder.addText("signature");
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	public void migrate() {
		createQuickResponseTable();
		addMessageSignature();
		migrateSignatures();
	}
}
