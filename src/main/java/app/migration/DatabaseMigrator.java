/*
 * Upgrades a database one version at a time inside a single transaction. For each version after
 * the source, up to and including the target, it loads a class named MigrationTo<N> from the
 * subclass's package by reflection, builds it with the database and calls its migrate(). The
 * version table is then rewritten to the target and the transaction committed. The database is
 * closed afterwards whether or not this succeeded.
 */
package app.migration;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;

import java.lang.reflect.Method;

public abstract class DatabaseMigrator {

    private static void logMessage(String message, Object... args) {
        String m = String.format(message, args);
        Track.it(m, "Database");
    }

    private void updateVersion(SqlDatabase database, int targetVersion) {
        logMessage("[migration][updateVersion] delete from version");
        // All rows are deleted before the insert, so the table ends up with a single row holding
        // the target version as a string.
        new QueryBuilder(database).delete().from("version").execute();

        logMessage("[migration][updateVersion] insert into version / (%s)", targetVersion);
        new QueryBuilder(database).insertInto("version").value("version", "" + targetVersion).execute();
    }

    public void runMigrations(SqlDatabase database, int sourceVersion, int targetVersion) {
        try {
            int currentVersion = sourceVersion;

            while (currentVersion < targetVersion) {
                // getClass() returns the runtime subclass, so steps are looked up in the
                // subclass's package. The pre-increment means source 3 and target 5 try
                // MigrationTo4, then MigrationTo5.
                String className = String.format("%s.MigrationTo%s", getClass().getPackage().getName(), ++currentVersion);

                Class<?> klass;

                try {
                    klass = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // A missing step is skipped, and the loop still moves on to the next version.
                    logMessage("%s not found", className);
                    continue;
                }

                logMessage("%s is found", className);

                // Each step class needs a public constructor taking SqlDatabase and a public
                // no-argument migrate().
                Object object = klass.getConstructor(SqlDatabase.class).newInstance(database);

                logMessage("%s is instantiated", className);

                Method method = klass.getMethod("migrate");

                logMessage("%s.migrate()", className);

                method.invoke(object);

                logMessage("%s.migrate() / done", className);
            }
        } catch (Exception e) {
            Track.it(e);
            // Rethrowing means migrate never reaches setTransactionSuccessful, so endTransaction
            // ends the transaction without marking it successful.
            throw new RuntimeException(e);
        }
    }

    public void migrate(SqlDatabase database, int sourceVersion, int targetVersion) {
        try {
            database.beginTransaction();
            try {
                logMessage("[migration][run] sourceVersion: %s, targetVersion: %s", sourceVersion, targetVersion);
                runMigrations(database, sourceVersion, targetVersion);
                updateVersion(database, targetVersion);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            database.close();
        }
    }

}
