/*
 * Rebuilds the accounts table through SqlTableUtils.rebuildTable; this is this version's single
 * step.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.utils.SqlTableUtils;
import com.elmelia.database.SqlDatabase;

public class MigrationTo105 extends BaseMigration {

	public MigrationTo105(SqlDatabase database) {
		super(database);
	}

	private void clearAccounts() {
		SqlTableUtils.rebuildTable(database, "accounts");
	}

	public void migrate() {
		clearAccounts();
	}
}
