/*
 * Persists address-book rows of email and display name in the SQLite database opened at
 * construction. update applies a batch in one transaction, deleting by email before inserting, so
 * each added address replaces any row with the same email. add, remove and contains work on a
 * single email, and getAll loads every row as an InternetAddress.
 */
package com.elmelia.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.database.DbFactory;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

public class AddressBookRepository {
	private SQLiteDatabase _db;

	public AddressBookRepository() {
    	GcTracker.onCtor(this);
    	
		openDb();
	}
	
    public void update(List<InternetAddress> remove, List<InternetAddress> add) {
    	_db.beginTransaction();
    	try {
    		for (InternetAddress entity : remove) {
    			doRemove(entity);
    		}
    		// Deleting the added emails first turns each insert into a replace, so re-adding an
    		// address updates its display name instead of leaving a second row.
    		for (InternetAddress entity : add) {
    			doRemove(entity);
    		}
    		for (InternetAddress entity : add) {
    			String sql = "INSERT INTO addressBook(email, displayName) VALUES(?,?)";
        		_db.execSQL(sql, new String[] { entity.getAddress(), entity.getPersonal() });
    		}
    		_db.setTransactionSuccessful();
    	}
    	finally {
    		_db.endTransaction();
    	}
    }

	private void doRemove(InternetAddress entity) {
		String sql;
		// Emails match exactly here, unlike the cache's case-insensitive key.
		sql = "DELETE FROM addressBook WHERE email=?";
		_db.execSQL(sql, new String[] { entity.getAddress() });
	}

    public void add(String email, String displayName) {
    	remove(email);
    	String sql = "INSERT INTO addressBook(email, displayName) VALUES(?,?)";
		_db.execSQL(sql, new String[] { email, displayName });
    }

    public void remove(String email) {
    	_db.execSQL("DELETE FROM addressBook WHERE email=?", new String[] { email });
    }

    public boolean contains(String email) {
    	String sql = "SELECT COUNT(*) FROM addressBook WHERE email=?";
    	int count = DbUtils.getSingleInt(_db, sql, new String[] { email });
    	return count != 0;
    }
    
    public ArrayList<Address> getAll() {
    	ArrayList<Address> result = new ArrayList<Address>();
		String sql = "SELECT email, displayName FROM addressBook";
		Cursor messages = _db.rawQuery(sql, new String[] { });
		try {
			messages.moveToFirst();
			while (!messages.isAfterLast()) {
				InternetAddress row = readRaw(messages);
				result.add(row);
				messages.moveToNext();
			}	
				
			return result;
		} catch (Exception e) {
			Track.it(e);
			return new ArrayList<Address>();
		} finally {
			messages.close();
		}
	}

	protected InternetAddress readRaw(Cursor messages) throws Exception {
		InternetAddress row;
		int i = 0;
		row = new InternetAddress();
		row.setAddress(messages.getString(i++));
		// Columns are read in the SELECT order email, displayName; setPersonal can throw
		// UnsupportedEncodingException, which getAll catches.
		row.setPersonal(messages.getString(i++));
		
		return row;
	}
	
	private void openDb() {
    	_db = DbFactory.openDb();
    }
}
