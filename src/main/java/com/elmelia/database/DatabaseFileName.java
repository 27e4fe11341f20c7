/*
 * Builds and parses names of the form database_v<version>.db; for example, new DatabaseFileName(7)
 * gives database_v7.db, and parsing that name gives 7.
 */
package com.elmelia.database;

import java.io.File;

public class DatabaseFileName {
    private String fileName;

    public DatabaseFileName(String aFileName) {
        fileName = aFileName;
    }

    public static DatabaseFileName fromFile(File file) {
        String fileName = file.getName();
        // Names not matching the pattern give null; a match whose middle part is not an integer
        // makes parseInt throw NumberFormatException.
        if (!fileName.matches("database_v(.*)\\.db"))
            return null;
        int version = parseVersion(fileName);
        return new DatabaseFileName(version);
    }

    private static int parseVersion(String fileName) {
        return Integer.parseInt(fileName.replace("database_v", "").replace(".db", ""));
    }

    public int getVersion() {
        return parseVersion(fileName);
    }

    public DatabaseFileName(int aVersion) {
        fileName = String.format("database_v%s.db", aVersion);
    }

    @Override
    public String toString() {
        return fileName;
    }

}
