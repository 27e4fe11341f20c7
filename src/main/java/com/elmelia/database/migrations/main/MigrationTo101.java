/*
 * Empties the SpecialFolderRow table through ActiveRecordHelper.clearTable; this is this version's
 * only step.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.rows.SpecialFolderRow;

public class MigrationTo101 extends BaseMigration {

	public MigrationTo101(SqlDatabase database) {
		super(database);
	}

	private void recreateSpecialFolderTable() {
		ActiveRecordHelper.clearTable(database, SpecialFolderRow.class);
	}

	public void migrate() {
		recreateSpecialFolderTable();
	}

}
