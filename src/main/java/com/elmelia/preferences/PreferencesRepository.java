/*
 * Loads and stores the app's preferences as one row of the "preferences" table, opening the
 * database through the Ioc-provided factory when constructed. get reads the first row into a
 * Preferences object through read, and returns a default Preferences when the table is empty. save
 * replaces whatever rows exist with a single row built by toArgs. read and toArgs both follow the
 * column order given to _columns, and the cache location enum is stored as a single sdcard flag.
 */
package com.elmelia.preferences;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.database.DbColumns;
import com.elmelia.database.IDbFactory;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.offlinecache.OfflineCacheLocation;
import com.elmelia.utils.DbUtils;
import com.elmelia.utils.Utils;

public class PreferencesRepository {
	/**
	 * This column order is shared by read, which reads by position after the id column, and by
	 * toArgs. Adding or moving a column means changing all three together.
	 */
	private static final DbColumns _columns = new DbColumns("preferences",
			"fontSize, enableZebraPattern, defaultSignature, sound, vibrateOnNewMail, light, " +
			"icon, confirmDelete, soundUri, ledColor, defaultAccount, cacheOnSdcard, cacheMaxSize, " +
			"autoSaveDrafts, autoShowCcBcc, autoShowWebImages, stayAwake");

	private SQLiteDatabase _db;
	
	public PreferencesRepository() {
		GcTracker.onCtor(this);
		_db = Ioc.get(IDbFactory.class).open();
	}
	
	public Preferences get() {
		String sql = _columns.getSelectAllQuery();
		Cursor cursor =_db.rawQuery(sql, new String[0]);
		try {
			// An empty table yields a fresh Preferences, so callers get its field defaults before
			// anything has been saved.
			if (!cursor.moveToFirst()) {
				return new Preferences();
			}
			return read(cursor);
		} finally {
			cursor.close();
		}
	}
	
	public void save(Preferences preferences) {
		// Delete and insert run in one transaction. If the insert throws, setTransactionSuccessful
		// is skipped and endTransaction rolls the delete back, leaving the old row in place.
		_db.beginTransaction();
		try {
			_db.execSQL("DELETE FROM preferences", new String[0]);
			_db.execSQL(_columns.getInsertQuery(), toArgs(preferences));
			_db.setTransactionSuccessful();
		} finally {
			_db.endTransaction();
		}
	}

	private Preferences read(Cursor cursor) {
		int idx =0;
		Preferences preferences = new Preferences();
		// Index 0 is the id, so the named columns start at index 1. Booleans were written as
		// "true"/"false" strings, and each read passes the newly constructed field value as the
		// fallback.
		preferences.id = cursor.getInt(idx++);
		preferences.fontSize = DbUtils.readInt(cursor, idx++, preferences.fontSize);
		preferences.enableZebraPattern = Utils.toBoolean(cursor.getString(idx++), preferences.enableZebraPattern); 
		preferences.defaultSignature = cursor.getString(idx++);
        preferences.sound = Utils.toBoolean(cursor.getString(idx++), preferences.sound);
        preferences.vibration = Utils.toBoolean(cursor.getString(idx++), preferences.vibration);
        preferences.led = Utils.toBoolean(cursor.getString(idx++), preferences.led);
        preferences.icon = Utils.toBoolean(cursor.getString(idx++), preferences.icon);
        preferences.confirmDelete = Utils.toBoolean(cursor.getString(idx++), preferences.confirmDelete);
		preferences.soundUri =  cursor.getString(idx++);
		preferences.ledColor =  DbUtils.readInt(cursor, idx++, preferences.ledColor);
		preferences.obsolete_defaultAccount =  cursor.getString(idx++);
		// The stored flag falls back to false, so a missing value maps to Phone, and any location
		// other than Sdcard was saved as false.
		boolean cacheOnSdcard = Utils.toBoolean(cursor.getString(idx++), false); 
		preferences.cacheLocation = toLocation(cacheOnSdcard);
		preferences.cacheMaxSize = DbUtils.readInt(cursor, idx++, preferences.cacheMaxSize);
		preferences.autoSaveDrafts = Utils.toBoolean(cursor.getString(idx++), preferences.autoSaveDrafts);
		preferences.autoShowCcBcc = Utils.toBoolean(cursor.getString(idx++), preferences.autoShowCcBcc);
		preferences.autoShowWebImages = Utils.toBoolean(cursor.getString(idx++), preferences.autoShowWebImages);
		preferences.stayAwake = Utils.toBoolean(cursor.getString(idx++), preferences.stayAwake);
		return preferences;
	}

	private String[] toArgs(Preferences preferences) {
		// Values are positional and follow the _columns order. Booleans and ints become strings
		// such as "true" or "14" by concatenation.
		return new String[] {
				"" + preferences.fontSize,
				"" + preferences.enableZebraPattern,
				preferences.defaultSignature,
				"" + preferences.sound,
				"" + preferences.vibration,
				"" + preferences.led,
				"" + preferences.icon,
				"" + preferences.confirmDelete,
				preferences.soundUri,
				"" + preferences.ledColor,
				preferences.obsolete_defaultAccount,
				"" + cacheOnSdcard(preferences.cacheLocation),
				"" + preferences.cacheMaxSize,
				"" + preferences.autoSaveDrafts,
				"" + preferences.autoShowCcBcc,
				"" + preferences.autoShowWebImages,
				"" + preferences.stayAwake,
			};
	}
	
	private boolean cacheOnSdcard(OfflineCacheLocation cacheLocation) {
		return cacheLocation == OfflineCacheLocation.Sdcard;
	}

	private OfflineCacheLocation toLocation(boolean cacheOnSdcard) {
		return cacheOnSdcard ? OfflineCacheLocation.Sdcard : OfflineCacheLocation.Phone; 
	}
}
