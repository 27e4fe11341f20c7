/*
 * Serves files from the app's files folder to other apps through content URIs. getFile resolves a
 * URI's path under AppStorage.getFilesFolder() and throws SecurityException when the canonical
 * result leaves that folder. query, openFile and delete all go through that check: query builds a
 * one-row cursor of name and size, openFile returns a read-only descriptor, and delete removes the
 * file. Each of those entry points logs a RuntimeException under the OpenAttachment tag before
 * rethrowing it, while insert and update do nothing.
 */
package com.elmelia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Utils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MimeUtils;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class FilesV2ContentProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public String getType(Uri uri) {
        // The MIME type comes from the URI's path alone, so the file does not have to exist.
        return MimeUtils.getMimeType(uri.getPath());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            File file = getFile(uri);
            AppUtils.deleteFile(file);
            // Reports one row deleted whenever the delete returns without throwing.
            return 1;
        } catch (RuntimeException e) {
            logException(e);
            throw e;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = getFile(uri);
            List<Object> values = new ArrayList<Object>();
            // A null projection is replaced here because the loops below would otherwise fail
            // iterating it.
            if (projection == null)
                projection = Utils.arrayOf(new String[0]);
            logMessage("query(uri = %s)", CollectionUtils.describe(uri));

            for (String s : projection)
                logMessage("  projection: %s", s);

            // Values are appended in projection order so each lines up with its column; for
            // example {"_size", "title"} yields the row {length, null}.
            for (String p : projection) {
                if (p.equals("_display_name")) {
                    values.add(file.getName());
                } else if (p.equals("_size")) {
                    // File.length() gives 0 for a missing file rather than throwing.
                    values.add(file.length());
                } else
                    values.add(null);
            }

            MatrixCursor cursor = new MatrixCursor(projection);
            // The cursor holds exactly one row, describing the single file the URI names.
            cursor.addRow(values);
            return cursor;
        } catch (RuntimeException e) {
            logException(e);
            throw e;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        logMessage("openFile: %s", CollectionUtils.describe(uri));
        try {
            File file = getFile(uri);
            // The requested mode is not consulted; the descriptor is opened read-only, and a
            // missing file raises FileNotFoundException, which the catch below does not intercept.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (RuntimeException e) {
            logException(e);
            throw e;
        }
    }

    public File getFile(Uri uri) {
        // Routing through the string form keeps a single place for the folder-containment check.
        return getFile(uri.toString());
    }

    public File getFile(String uriString) {
        Uri uri = Uri.parse(uriString);
        // The URI path is appended under the files folder, so a path such as "/a/../../x" can
        // point outside it until canonicalized.
        File file = new File(AppStorage.getFilesFolder(), uri.getPath());
        // The base is built through the same File constructor so both paths canonicalize the same
        // way.
        File base = new File(AppStorage.getFilesFolder(), "");
        if (!isWithin(base, file))
            throw new SecurityException("Path is outside of the files folder: " + uri.getPath());
        return file;
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links; a path that cannot
     * be canonicalized counts as outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (filePath.equals(basePath))
                return true;
            // The separator is appended so that a sibling folder sharing the prefix does not
            // match: base "/d/files" gives prefix "/d/files/", which "/d/files2/x" fails.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private static void logMessage(String format, Object... args) {
        // Messages share the OpenAttachment tag with the exception logging below.
        Track.me("OpenAttachment", "[ContentProvider] " + format, args);
    }

    private static void logException(Throwable e) {
        Track.it(e, "StackTrace", "OpenAttachment");
    }
}
