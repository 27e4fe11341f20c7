/*
 * Lazily opens and caches the main, content and spam databases, running each one's migrations
 * before opening it. Content opening checks the stored binding GUID and that no partialMessages
 * uid exceeds the main database's offlineMailboxMessages sequence; either failure deletes the file
 * and retries once. A failure opening content or spam is stored in a static error field, and later
 * calls rethrow it as CanNotOpenDatabaseException without retrying; a settings change clears the
 * content error. The getters synchronize on this instance.
 */
package com.elmelia.database;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.google.inject.Inject;
import com.elmelia.AppPaths;
import com.elmelia.BindingGuid;
import com.elmelia.ChangeListener2;
import com.elmelia.database.readers.Readers;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.CanNotOpenDatabaseException;
import com.elmelia.offlinesession.OfflineErrors;
import com.elmelia.offlinesession.SessionErrorHolder;

import java.io.File;

public class DatabaseManagerImpl implements DatabaseManager {
    private SqlDatabase mainDatabase;
    /**
     * Volatile because invalidateContent clears it without taking the lock; the next
     * getContentDatabase then opens it again.
     */
    private volatile SqlDatabase contentDatabase;
    private volatile SqlDatabase spamDatabase;
    private EventBus2 invalidationBus = AndroidUtils.newEventBus();
    private SqlDatabaseOpener opener;

    @Inject
    public DatabaseManagerImpl(SqlDatabaseOpener opener) {
        this.opener = opener;
        registerInvalidationListener();
    }

    private void registerInvalidationListener() {
        AndroidUtils.getSettingsProvider().addListener(invalidationBus, new ChangeListener2() {

            @Override
            public void onChanged() {
                Track.me("Preload", "Invalidate ContentDatabase.Error");
                // Clearing the stored error lets the next getContentDatabase attempt a fresh open
                // instead of rethrowing.
                OfflineErrors.lastError = null;
            }

        });
    }

    /**
     * File.delete returns false both when deletion fails and when the file does not exist, so a
     * missing content file also makes recreateContentFile throw.
     */
    private boolean deleteContentFile() {
        String contentDatabasePath = AppPaths.getContentDbPath();
        File file = new File(contentDatabasePath);
        return file.delete();
    }

    private void recreateContentFile() {
        if (!deleteContentFile())
            throw new RuntimeException("Unable to delete content database.");
    }

    /**
     * Reads the counter SQLite keeps for tableName in sqlite_sequence, as a nullable Integer.
     */
    private Integer readSequence(SqlDatabase db, String tableName) {
        Integer s = new QueryBuilder(db).//
                from("sqlite_sequence").//
                select("seq").//
                whereEquals("name", tableName).//
                selectOne(Readers.NULLABLE_INTEGER);
        return s;
    }

    private boolean checkGuid(SqlDatabase aDb, String aGuid) {
        String guid = BindingGuid.loadGuid(aDb);
        if (AndroidUtils.equal(aGuid, guid))
            return true;

        log("Wrong content database guid. Expected %s, was %s", aGuid, guid);
        return false;
    }

    private SqlDatabase openContentMigrated() {
        log("Migrate content database.");
        DatabaseMigrator.migrateContent();
        log("Open content database.");
        SqlDatabase db = openDatabaseAt(AppPaths.getContentDbPath());

        return db;
    }

    private SqlDatabase openSpamMigrated() {
        log("Migrate spam database.");
        DatabaseMigrator.migrateSpam();
        log("Open spam database.");

        return openDatabaseAt(AppPaths.getSpamDbPath());
    }

    private SqlDatabase openDatabaseAt(String aPath) {
        return opener.openDatabase(aPath);
    }

    /**
     * Runs while getContentDatabase holds the lock; isUidsValid reads the main database, so
     * opening content also migrates and opens main if needed.
     */
    private SqlDatabase openValidContentDatabase() {
        SqlDatabase db = openCheckedContentDatabase();

        if (isUidsValid(db)) {
            return db;
        }

        db.close();
        recreateContentFile();

        db = openCheckedContentDatabase();

        if (!isUidsValid(db)) {
            db.close();
            String m = "Can't re-create databasee with valid UIDs.";
            throw new RuntimeException(m);
        }

        return db;
    }

    /**
     * Compares the GUID stored in the content database with BindingGuid.getGuid(); a mismatch
     * closes, deletes and re-migrates the file, and a second mismatch throws.
     */
    private SqlDatabase openCheckedContentDatabase() {
        SqlDatabase db = openContentMigrated();

        log("Check content database guid.");
        String guid = BindingGuid.getGuid();
        if (checkGuid(db, guid)) {
            return db;
        }

        db.close();
        recreateContentFile();

        db = openContentMigrated();
        if (!checkGuid(db, guid)) {
            db.close();
            throw new RuntimeException("Can't re-create content database.");
        }

        return db;
    }

    private SqlDatabase openSpamDatabase() {
        return openSpamMigrated();
    }

    private static void log(String format, Object... args) {
        String s = String.format(format, args);
        Track.it(s, "Database");
    }

    private boolean isUidsValid(SqlDatabase aDatabase) {
        // Example: sequence 40 and a partialMessages row with uid '41' give count 1, so the
        // content database is rejected; a null sequence is treated as 0, so any positive uid
        // rejects it.
        Integer sequence = readSequence(getMainDatabase(), "offlineMailboxMessages");
        if (sequence == null) {
            sequence = 0;
        }

        int count = new QueryBuilder(aDatabase). //
                from("partialMessages"). //
                where("CAST(uid as integer) > ?", sequence). //
                count();

        return count == 0;
    }

    @Override
    public synchronized SqlDatabase openDatabase(String aPath) {
        // Index migrations run on every call before opening, and the lock keeps two callers of
        // this instance from migrating at once.
        DatabaseMigrator.migrateIndex(aPath);
        return openDatabaseAt(aPath);
    }

    @Override
    public synchronized SqlDatabase getSpamDatabase() {
        if (spamDatabase == null) {
            // A failure stored earlier is rethrown without trying to open again; nothing here
            // clears SessionErrorHolder.error.
            if (SessionErrorHolder.error != null) {
                throw new CanNotOpenDatabaseException(SessionErrorHolder.error);
            }

            try {
                spamDatabase = openSpamDatabase();
                log("Open spam database: success.");
            } catch (RuntimeException e) {
                Track.it(e);
                // Stored in a static field, so the failure is remembered across calls until some
                // code resets it.
                SessionErrorHolder.error = e;
                throw new CanNotOpenDatabaseException(e);
            }
        }
        return spamDatabase;
    }

    @Override
    public SqlDatabase getMainDatabase() {
        synchronized (this) {
            if (mainDatabase != null) {
                return mainDatabase;
            }
        }

        String databaseFilePath = AppPaths.getDatabaseFilePath();
        String basePath = AppPaths.getBasePath();

        synchronized (this) {
            // Checked again because another thread may have opened it between the two synchronized
            // blocks.
            if (mainDatabase == null) {
                log("Migrate main database.");
                DatabaseMigrator.migrateMain(databaseFilePath, basePath);

                log("Open main database.");
                mainDatabase = openDatabaseAt(databaseFilePath);
                log("Open main database: success.");
            }
            return mainDatabase;
        }
    }

    @Override
    public synchronized SqlDatabase getContentDatabase() {
        if (contentDatabase == null) {
            // Set by an earlier failure and cleared by the settings listener.
            if (OfflineErrors.lastError != null) {
                throw new CanNotOpenDatabaseException(OfflineErrors.lastError);
            }

            try {
                log("Open content database.");
                contentDatabase = openValidContentDatabase();
                log("Open content database: success.");
            } catch (RuntimeException e) {
                Track.it(e);
                OfflineErrors.lastError = e;
                throw new CanNotOpenDatabaseException(e);
            }
        }
        return contentDatabase;
    }

    /**
     * Only drops the reference; the next getContentDatabase opens and validates the file again.
     */
    public void invalidateContent() {
        contentDatabase = null;
    }

    public void releaseContentDatabase() {
        invalidateContent();
    }

}
