/*
 * Creates the version and SpamClassifier tables on the database passed to the constructor. Each
 * table is described with a TableBuilder, and every SQL statement that builder produces is run in
 * turn through execSQL. migrate creates the version table first and the classifier table second.
 */
package com.elmelia.database.migrations.spam;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo73 {

	private SqlDatabase database;

	public MigrationTo73( SqlDatabase database ) {
		this.database = database;
	}

	private void createSpamClassifierTable() {
		TableBuilder tables = new TableBuilder( "SpamClassifier" );
		tables.addIdColumn();
		tables.addTextColumn( "category" );
		tables.addTextColumn( "word" );
		tables.addIntColumn( "matchCount", 0 );
		tables.addIntColumn( "nonMatchCount", 0 );

		// The builder can yield several statements, and each one is executed in the order it
		// returns them.
		for ( String s : tables.getSqlStatements() ) {
			database.execSQL( s );
		}
	}

	private void createVersionTable() {
		TableBuilder tables = new TableBuilder( "version" );
		tables.addIdColumn();
		tables.addColumn( "version" );

		for ( String s : tables.getSqlStatements() ) {
			database.execSQL( s );
		}
	}

	public void migrate() {
		createVersionTable();
		createSpamClassifierTable();
	}

}
