/*
 * Adds scheduling columns to messages, creates AccountSignatures and copies each
 * accountPreferences signature into it, then adds signing and folder tab columns.
 * AccountSignatures is created before update_account_signatures_table runs, because that method
 * writes into it. Source rows are read through an anonymous RowReader into AccountSignatureRow2
 * holders and written one row each, with isDefault set to true.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.elmelia.activity.folderslist.FolderTab;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.RowReader;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class MigrationTo97 extends BaseMigration {
	public MigrationTo97(SqlDatabase database) {
		super(database);
	}

	public void migrate() {
		updateMessagesWhenToSend();
		createAccountSignaturesTable();
		update_account_signatures_table();
		addAccountPreferencesSigning();
		addPreferencesFolderTabs();
	}

	private void updateMessagesWhenToSend() {
		TableBuilder b = new TableBuilder("messages");
		// No default argument is passed for either new messages column.
		b.dateColumn("whenToSendValue");
		b.textColumn("whenToSendExpr");
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	/**
	 * Holds one email and signature pair read from accountPreferences.
	 */
	private static class AccountSignatureRow2 {
		protected String email;
		protected String signature;
	}

	private void createAccountSignaturesTable() {
		TableBuilder b = new TableBuilder("AccountSignatures");
		b.autoIncrementId();
		b.textColumn("email");
		// isDefault gets no default value here, so the copy below sets it explicitly.
		b.booleanColumnNoDefault("isDefault");
		b.textColumn("signatureHtml");
		for (String statement : b.createStatements()) {
			database.execSQL(statement);
		}

	}

	private void addAccountPreferencesSigning() {
		AccountPreferences p = new AccountPreferences();
		TableBuilder b = new TableBuilder("accountPreferences");
		b.booleanColumn("encryptByDefault", p.encryptByDefault);
		b.booleanColumn("signByDefault", p.signByDefault);
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private void addPreferencesFolderTabs() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		// FolderTab.toInteger maps the default folders tab to the integer that is stored.
		b.intColumn("defaultFoldersTab", FolderTab.toInteger(p.defaultFoldersTab));
		b.booleanColumn("rulesLogging", p.rulesLogging);
		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	public void update_account_signatures_table() {
		List<AccountSignatureRow2> rows = newQuery()
				.selectFrom("accountPreferences")
				.columns("email", "signature")
				.readList(new RowReader<AccountSignatureRow2>() {
					@Override
					public AccountSignatureRow2 read(Cursor cursor) {
						// Values are read in sequence, so the email and signature order must match
						// the columns call above.
						com.elmelia.database.CursorReader r = new com.elmelia.database.CursorReader(cursor);

						AccountSignatureRow2 row = new AccountSignatureRow2();
						row.email = r.readString();
						row.signature = r.readString();
						return row;
					}
				});

		// Each account row becomes one AccountSignatures row marked as default. An empty source
		// list writes nothing.
		for (AccountSignatureRow2 a : rows) {
			QueryBuilder q = newQuery();
			q.table("AccountSignatures");
			q.set("email", a.email);
			q.set("isDefault", true);
			q.set("signatureHtml", a.signature);
			q.execute();
		}
	}
}
