/*
 * Hands out increasing session ids kept in the database, storing the last one issued as the only
 * row of sessionIdTable.
 */
package com.elmelia.models;

import android.database.sqlite.SQLiteDatabase;

import com.elmelia.database.DbFactory;
import com.elmelia.diag.GcTracker;
import com.elmelia.utils.DbUtils;

public class SessionIdsAllocator implements ISessionIdsAllocator
{
	protected SQLiteDatabase _db;
	
	public SessionIdsAllocator()
	{
		GcTracker.onCtor(this);
		_db = DbFactory.openDb();
	}

	@Override
	public synchronized int allocate()
	{
		int result;

		// Read, increment and replace run in one transaction under the method's lock: with 41
		// stored, this returns 42 and stores 42; an empty table starts at 1.
		_db.beginTransaction();
		try
		{
			int count = DbUtils.getSingleInt( _db, "SELECT COUNT(*) FROM sessionIdTable" );
			if ( count != 0 )
			{
				result = DbUtils.getSingleInt( _db, "SELECT lastSessionId FROM sessionIdTable" ) + 1;
			}
			else
			{
				result = 1;
			}
			
			_db.execSQL( "DELETE FROM sessionIdTable" );
			_db.execSQL( "INSERT INTO sessionIdTable(lastSessionId) VALUES(?)", new String[]{ result + "" } );
			
			_db.setTransactionSuccessful();
		}
		finally
		{
			_db.endTransaction();
		}

		return result;
	}
}
