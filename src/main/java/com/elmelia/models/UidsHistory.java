/*
 * Keeps, per email, one row recording the top uid last seen and its date, on a database opened at
 * construction.
 */
package com.elmelia.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.database.DbFactory;
import com.elmelia.diag.GcTracker;
import com.elmelia.utils.DbUtils;

import java.util.Date;

public class UidsHistory
{
	protected SQLiteDatabase _db;
	
	public UidsHistory()
	{
		GcTracker.onCtor(this);
		openDb();
	}
	
	private void openDb()
	{
		_db = DbFactory.openDb();
	}
	
	/**
	 * Deleting any earlier row for the email before inserting means repeated saves leave a single
	 * row for it. The date is stored through DbUtils.serializeToString and read back as a long.
	 */
	public void saveTopSeenMail( String email, String lastSeenTopUid, Date lastSeenTopDate )
	{
		_db.execSQL( "DELETE FROM uidsHistory WHERE email = ?", new String[]{ email } );
		_db.execSQL( "INSERT INTO uidsHistory(email, lastSeenTopUid, lastSeenTopDate) VALUES(?,?,?)", 
			new String[]{ email, lastSeenTopUid, DbUtils.serializeToString( lastSeenTopDate ) } );
	}
	
	/**
	 * Returns null when the email has no row; otherwise the first matching row.
	 */
	public UidsHistoryRow readRow( String email )
	{
		UidsHistoryRow row;
		
		Cursor cursor = _db.rawQuery( "SELECT lastSeenTopUid, lastSeenTopDate " +
			"FROM uidsHistory WHERE email = ?", new String[]{ email } );
		
		try
		{
			int i = 0;
			
			cursor.moveToFirst();
			
			if ( cursor.isAfterLast() )
			{
				row = null;
			}
			else
			{
				row = new UidsHistoryRow();
				row.lastSeenTopUid = cursor.getString(i++);
				row.lastSeenTopDate = DbUtils.deserializeDate( cursor.getLong(i++) );				
			}
		}
		finally
		{
			cursor.close();
		}
		
		return row;
	}
}
