/*
 * Adds hideInTrashView to offlineMailboxMessages with default false, creates addressBook_v2 with
 * timestamp, email and displayName columns, and adds kilobytePreviewPOP3 to preferences.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo35 {
	private SqlDatabase database;

	public MigrationTo35(SqlDatabase database) {
		this.database = database;
	}

	private void addHideInTrashView() {
		TableBuilder ddl = new TableBuilder("offlineMailboxMessages");
		ddl.addBooleanWithDefault("hideInTrashView", false);

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	/**
	 * The column default is read from a new Preferences object, so existing rows start with the
	 * same kilobytePreviewPOP3 value the model gives new instances.
	 */
	private void addKilobytePreviewPop3() {
		Preferences row = new Preferences();

		TableBuilder ddl = new TableBuilder("preferences");
		ddl.addIntegerWithDefault("kilobytePreviewPOP3", row.kilobytePreviewPOP3);

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	private void createAddressBookV2() {
		TableBuilder ddl = new TableBuilder("addressBook_v2");

		ddl.addIdColumn();
		ddl.addInteger("timestamp");
		ddl.addText("email");
		ddl.addText("displayName");

		for (String tableDdl : ddl.getCreateStatements()) {
			database.execSQL(tableDdl);
		}
	}

	public void migrate() {
		addHideInTrashView();
		createAddressBookV2();
		addKilobytePreviewPop3();
	}
}
