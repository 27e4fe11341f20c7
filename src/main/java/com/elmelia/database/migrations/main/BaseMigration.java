/*
 * Shared base for the schema migration steps. It holds the database handle, runs a TableBuilder's
 * create or alter statements in the order the builder returns them, and starts QueryBuilders on
 * that same database.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class BaseMigration {
	protected SqlDatabase database;

	public BaseMigration( SqlDatabase database ) {
		this.database = database;
	}

	protected void executeStatements( TableBuilder b ) {
		for ( String statement : b.createStatements() ) {
			database.execSQL( statement );
		}
	}

	/**
	 * Uses the alter statements rather than the create statements, so it fits adding columns to a
	 * table that already exists.
	 */
	protected void executeOrderedStatements( TableBuilder b ) {
		for ( String statement : b.alterStatements() ) {
			database.execSQL( statement );
		}
	}

	protected void updateRows( String table, String... columns ) {
		new QueryBuilder( database ).updateColumns( table, columns ).execute();
	}

	protected QueryBuilder newQuery() {
		return new QueryBuilder( database );
	}
}
