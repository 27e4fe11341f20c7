/*
 * Keeps one GUID per install in a text file under the package root, caches it in memory, and
 * copies it into a Binding table. initBinding creates the table and inserts the GUID, which
 * getGuid reads from the file or creates on first use. loadGuid reads the stored value back from
 * the table.
 */
package com.elmelia;

import java.io.File;
import java.io.IOException;

import com.jalnetor.commons.utils.FileStreamUtils;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.Readers;
import com.elmelia.utils.AppUtils;

public class BindingGuid {
    private static String guid;

    public static void initBinding(SqlDatabase db) {
        TableBuilder table = new TableBuilder("Binding");
        table.addIdColumn();
        table.addTextColumn("guid");
        for (String sql : table.getCreateStatements()) {
            db.execSQL(sql);
        }

        saveGuid(db, getGuid());
    }

    private static File getGuidFile() {
        String fileName = AppUtils.joinWithSlash(AppPaths.getPackageRootPath(), "binding-guid.txt");
        return new File(fileName);
    }

    /**
     * Synchronized so that concurrent first calls read or create one value and cache it. If
     * reading fails, the field stays null and the next call tries again.
     */
    public synchronized static String getGuid() {
        if (guid == null) {
            try {
                guid = readOrCreateGuid();
            } catch (IOException ex) {
                throw new RuntimeException("Unable to create binding GUID.", ex);
            }
        }
        return guid;
    }

    private static String readOrCreateGuid() throws IOException {
        String guid;

        File file = getGuidFile();
        // A missing file first gets a fresh UUID written to it, so the returned text comes from
        // the file in both cases.
        if (!file.exists()) {
            FileStreamUtils.writeStringToFile(AppUtils.newUuid(), file);
        }

        guid = FileStreamUtils.readFileText(file);
        return guid;
    }

    private static void saveGuid(SqlDatabase db, String guid) {
        new QueryBuilder(db)
                .insertInto("Binding")
                .values(
                        "guid", guid
                )
                .execute();
    }

    public static String loadGuid(SqlDatabase db) {
        return new QueryBuilder(db)
                .selectFrom("Binding")
                .columns("guid")
                .readFirst(Readers.STRING);
    }
}
