/*
 * Persists server connection settings in the usedSettings table: create inserts and assigns the
 * new id to the settings object, update rewrites all eight fields by id, and getById reads one
 * back. Values are bound as text by position, so toArgs, the SQL column lists and read must keep
 * the same order.
 */
package com.elmelia.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.database.DbFactory;
import com.elmelia.diag.GcTracker;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.DbUtils;
import com.elmelia.utils.Utils;

import java.util.ArrayList;

public class UsedSettingsRepository implements IUsedSettingsRepository
{
	private SQLiteDatabase _db;
	
	/**
	 * Uses the supplied database; the no-argument constructor opens its own through DbFactory.
	 */
	public UsedSettingsRepository(SQLiteDatabase db)
	{
		GcTracker.onCtor(this);
		_db = db;
	}
	
	public UsedSettingsRepository()
	{
		GcTracker.onCtor(this);
		_db = DbFactory.openDb();
	}
	
	@Override
	public void create( ProviderSettings settings )
	{
		_db.beginTransaction();
		try
		{
			_db.execSQL( "INSERT INTO usedSettings(protocol, host, port, ssl, loginByEmail, keepAlive, username, password) " +
					"VALUES(?,?,?,?,?,?,?,?)", toArgs( settings ) );
			
			// Read inside the same transaction, so last_insert_rowid refers to the row just
			// inserted.
			settings.id = DbUtils.getSingleInt( _db, "SELECT last_insert_rowid() AS id" );

			_db.setTransactionSuccessful();
		}
		finally
		{
			_db.endTransaction();			
		}
	}
	
	@Override
	public void update( ProviderSettings settings )
	{
		_db.execSQL( "UPDATE usedSettings SET protocol=?, host=?, port=?, ssl=?, loginByEmail=?, keepAlive=?, username=?, password=? " +
				"WHERE id=?", toArgsWithId( settings ) );
	}
	
	@Override
	public ProviderSettings getById(int id)
	{
		Cursor cursor = _db.rawQuery("SELECT id, protocol, host, port, ssl, loginByEmail, keepAlive, username, password " +
				"FROM usedSettings WHERE id=?", new String[] { id + "" });

		try
		{
			// No matching id gives null; the finally block still closes the cursor.
			if (!cursor.moveToFirst())
			{
				return null;
			}

			return read(cursor);
		}
		finally
		{
			cursor.close();
		}
	}

	private ProviderSettings read(Cursor cursor)
	{
		ProviderSettings settings = new ProviderSettings();

		int i = 0;
		settings.id = cursor.getInt(i++);
		settings.protocol = cursor.getString(i++);
		settings.host = cursor.getString(i++);
		settings.port = cursor.getInt(i++);
		// Booleans are stored as the text of boolean + "", that is "true" or "false", and parsed
		// back here with Utils.toBoolean.
		settings.ssl = Utils.toBoolean( cursor.getString(i++), settings.ssl );
		settings.obsolete_loginByEmail = Utils.toBoolean( cursor.getString(i++), false );
		settings.keepAlive = cursor.getInt(i++);
		settings.username = cursor.getString(i++);
		settings.password = cursor.getString(i++);

		return settings;
	}
	
	
	private String[] toArgs( ProviderSettings settings )
	{
		return new String[]
		{
			settings.protocol,
			settings.host,
			settings.port + "",
			settings.ssl + "",
			settings.obsolete_loginByEmail + "",
			settings.keepAlive + "",
			settings.username,
			settings.password
		};
	}
	
	/**
	 * Appends the id after the eight fields so it binds to the ninth placeholder, WHERE id=?.
	 */
	private Object[] toArgsWithId( ProviderSettings settings )
	{
		ArrayList<String> args = new ArrayList<String>();
		for( String a : toArgs(settings) )
		{
			args.add(a);
		}
		args.add( settings.id + "" );
		return args.toArray();
	}
}
