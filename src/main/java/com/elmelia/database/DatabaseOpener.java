/*
 * Opens a SQLite file by path, creating its parent directories first, and falls back to
 * openOrCreateDatabase when the plain read-write open fails. File names registered through
 * addFailingName make openByPath throw SQLiteException before any open is attempted.
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;

import java.io.File;
import java.util.Set;

public class DatabaseOpener {
    /**
     * Static and shared by all callers; matched against the bare file name, not the full path.
     */
    private static Set<String> failingNames = AndroidUtils.newHashSet();

    public static void addFailingName(String name) {
        failingNames.add(name);
    }

    public static SQLiteDatabase openByPath(String aValue) {
        log("[openByPath] %s", aValue);

        File aFile = new File(aValue);
        aFile.getParentFile().mkdirs();

        {
            boolean b = aFile.exists();
            log("[openByPath] file.exists() = %s", b);
        }

        {
            String name = aFile.getName();
            if (failingNames.contains(name)) {
                throw new SQLiteException("TEST");
            }
        }

        try {
            log("[openByPath] SQLiteDatabase.openDatabase()");
            // Flags 0 mean OPEN_READWRITE without CREATE_IF_NECESSARY, so a missing file fails
            // here and is created by the fallback; any other SQLiteException also takes that path.
            return SQLiteDatabase.openDatabase(aFile.getAbsolutePath(), null, 0);
        } catch (SQLiteException e) {
            log("[openByPath] SQLiteDatabase.openDatabase() / failure");

            log("[openByPath] SQLiteDatabase.openOrCreateDatabase()");
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(aFile, null);
            log("[openByPath] SQLiteDatabase.openOrCreateDatabase() / success");

            return db;
        }
    }

    private static void log(String format, Object... args) {
        String text = String.format(format, args);
        Track.it(text, "Database");
    }

}
