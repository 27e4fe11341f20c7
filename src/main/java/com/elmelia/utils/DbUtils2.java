/*
 * Opens a named database in the app's database folder, creating the folder first if needed.
 */
package com.elmelia.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elmelia.dependency.Di;

import java.io.File;

public class DbUtils2 {
    public static SQLiteDatabase open(String name) {
        Context context = Di.getAppContext();
        File dbFile = context.getDatabasePath(name);
        dbFile.getParentFile().mkdirs();

        SQLiteDatabase db;
        try {
            // Opening an existing file read-write is tried first; if that throws, for example
            // because the file does not exist yet, the database is created instead.
            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch(Exception e) {
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        }

        return db;
    }
}
