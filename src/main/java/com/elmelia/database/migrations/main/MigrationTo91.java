/*
 * Creates the Notifications table, with an auto-increment id and text columns email and path,
 * through the builder's create statements.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo91 extends BaseMigration {
	public MigrationTo91( SqlDatabase database ) {
		super( database );
	}

	public void migrate() {
		createNotificationsTable();
	}

	private void createNotificationsTable() {
		TableBuilder b = new TableBuilder( "Notifications" );
		b.autoIncrementId();
		b.textColumn( "email" );
		b.textColumn( "path" );
		executeStatements( b );
	}
}
