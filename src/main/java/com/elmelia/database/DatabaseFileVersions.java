/*
 * Extracts the version from files named <dbName>_v<version>.db, returning -1 when the name does
 * not match; Pattern.quote makes dbName match literally.
 */
package com.elmelia.database;

import java.io.File;
import java.util.regex.Pattern;

public class DatabaseFileVersions {

    public static int versionOf(File f, String dbName) {
        String fileName = f.getName();

        if (!fileName.matches(Pattern.quote(dbName) + "_v(.*)\\.db"))
            return -1;
        return parseVersion(fileName);
    }

    private static int parseVersion(String fileName) {
        // The greedy prefix captures the text after the last _v, so database_v12.db gives 12.
        String version = fileName.replaceAll(".*_v(.*)\\.db", "$1");
        return Integer.parseInt(version);
    }
}
