/*
 * Adds ordering columns to accounts and bookmarks, display and slot columns to preferences, and a
 * NonSpam table. It then fills in data. Accounts are numbered in the order their query returns
 * them and bookmarks in name order. Preferences gets checkBoxesOnLeftSide set and the lowest bit
 * of bits cleared. Finally every RecentFolders Timestamp is set to the current time.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.RuleAction;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.Readers;
import com.elmelia.preferences.Preferences;

import java.util.Date;
import java.util.List;

public class MigrationTo89 extends BaseMigration {
	public MigrationTo89( SqlDatabase database ) {
		super( database );
	}

	public void migrate() {
		this.addAccountsOrdering();
		this.addBookmarksOrdering();
		this.addPreferencesColumns();
		this.createNonSpamTable();

		// The data updates must follow the schema steps, because update_accounts_table and
		// update_bookmarks_table write the ordering column that the first two steps add.
		this.update_preferences_table();
		this.update_accounts_table();
		this.update_bookmarks_table();
		
		this.updateRecentFolders();
	}

	private void addAccountsOrdering() {
		TableBuilder b = new TableBuilder( "accounts" );
		// Existing rows hold 0 until update_accounts_table gives them 1, 2, 3 and so on.
		b.intColumn( "ordering", 0 );
		executeOrderedStatements( b );
	}

	private void addBookmarksOrdering() {
		TableBuilder b = new TableBuilder( "bookmarks" );
		b.intColumn( "ordering", 0 );
		executeOrderedStatements( b );
	}

	private void addPreferencesColumns() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder( "preferences" );
		b.intColumn( "accent", p.accent );
		// Each slot action is stored as the integer RuleAction.toCode gives for the default
		// action.
		b.intColumn( "slot0", RuleAction.toCode( p.slot0 ) );
		b.intColumn( "slot1", RuleAction.toCode( p.slot1 ) );
		b.intColumn( "slot2", RuleAction.toCode( p.slot2 ) );
		b.booleanColumn( "showFlagsColumn", p.showFlagsColumn );
		b.booleanColumn( "showSeenColumn", p.showSeenColumn );
		for ( String statement : b.alterStatements() ) {
			database.execSQL( statement );
		}
	}

	private void createNonSpamTable() {
		TableBuilder b = new TableBuilder( "NonSpam" );
		b.autoIncrementId();
		b.textColumn( "messageId" );
		b.dateColumn( "timestamp" );
		// Uses the create statements because NonSpam is a new table, not an altered one.
		executeStatements( b );
	}

	private void updateRecentFolders() {
		Date now = new Date();
		// One Date is taken before the query, so every row touched gets the same value. No where
		// condition narrows the rows.
		newQuery().from( "RecentFolders" ).selectColumn( "Timestamp" ).set( "Timestamp", now ).execute();
	}

	public void update_accounts_table() {
		// Numbering starts at 1. With ids 7, 3 and 9 returned in that order, they get ordering 1,
		// 2 and 3. No orderBy is given, so the order is whatever the query returns.
		int counter = 1;
		List<Integer> accountIds = newQuery().selectFrom( "accounts" ).column( "id" ).readList( Readers.INTEGER );
		for ( Integer accountId : accountIds ) {
			// Runs one update per id. An empty accounts table leaves nothing to number.
			newQuery().from( "accounts" ).whereEquals( "id", accountId ).set( "ordering", counter ).execute();
			counter++;
		}
	}

	public void update_bookmarks_table() {
		int counter = 1;
		// Sorting by name gives the bookmark whose name sorts first ordering 1.
		List<Integer> bookmarkIds = newQuery().selectFrom( "bookmarks" ).orderBy( "name" ).column( "id" ).readList( Readers.INTEGER );
		for ( Integer bookmarkId : bookmarkIds ) {
			newQuery().from( "bookmarks" ).whereEquals( "id", bookmarkId ).set( "ordering", counter ).execute();
			counter++;
		}
	}

	public void update_preferences_table() {
		// Enable check-boxes on left by default
		newQuery().from( "preferences" ).set( "checkBoxesOnLeftSide", true ).execute();

		// Clear the lowest bit of the preference flags
		Integer bits = newQuery().from( "preferences" ).column( "bits" ).readSingle( Readers.INTEGER );
		// The write is skipped when the read comes back null.
		if ( bits != null ) {
			// Example: bits 13 (binary 1101) becomes 12 (1100). An even value passes through
			// unchanged.
			bits &= ~( 1 );
			// The value read from a single row is written back with no where condition.
			newQuery().from( "preferences" ).set( "bits", bits ).execute();
		}
	}
}
