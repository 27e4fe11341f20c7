/*
 * A content provider that serves files to other apps read-only, turning the URI's path into a
 * File. openFile and query both go through uriToFile, which canonicalizes the path and throws
 * SecurityException unless the file lies in a permitted place. query answers with a single row
 * that holds only the display name and size. Insert, update and delete throw
 * UnsupportedOperationException, and getType returns null. RuntimeExceptions from openFile and
 * query are traced and then rethrown unchanged.
 */
package com.elmelia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonUtils;
import com.elmelia.logging.LogFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ProxyContentProvider extends ContentProvider {

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		logDebug("openFile: %s", LogFormat.describe((Object) uri));
		try {
			// The mode argument is not consulted; the descriptor is opened read-only whatever the
			// caller asks for.
			return ParcelFileDescriptor.open(uriToFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (RuntimeException e) {
			logStackTrace(e);
			throw e;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			File file = uriToFile(uri);
			ArrayList<Object> values = new ArrayList<Object>();

			if (projection == null) {
				// A null projection is replaced by one built from an empty array, so the loops
				// below can iterate it without a null check.
				projection = CommonUtils.array(new String[0]);
			}

			logDebug("query(uri = %s)", LogFormat.describe((Object) uri));
			for (String s : projection)
				logDebug("  projection: %s", s);

			// Each requested column gets a value at the same index. For example, a projection of
			// DISPLAY_NAME, SIZE and "other" on a 2048-byte file a.pdf yields the row "a.pdf",
			// 2048, null.
			for (String s : projection) {
				if (s.equals(OpenableColumns.DISPLAY_NAME)) {
					values.add(file.getName());
				} else if (s.equals(OpenableColumns.SIZE)) {
					values.add(file.length());
				} else {
					values.add(null);
				}
			}
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(values);
			return cursor;
		} catch (RuntimeException e) {
			logStackTrace(e);
			throw e;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Of the app's own folders (its data folder, its storage root and its external files folder)
	 * only the attachment copies are served (the internal attachment folder and the storage root's
	 * files folder); a path that resolves elsewhere in them is refused. Files outside them, such as
	 * a file the user attached from shared storage, are served.
	 */
	public File uriToFile(Uri uri) {
		File file = urlToFile(uri.toString());
		try {
			// Canonicalizing first resolves ".." segments and symlinks, so a path like
			// attachment/../prefs is judged by where it really points.
			file = file.getCanonicalFile();
			File filesV2 = new File(AppPaths.getAttachmentPath()).getParentFile();
			// Because && binds tighter than ||, the last three tests form one clause. A file
			// passes if it is in either attachment folder, or if it is outside all three roots
			// together.
			if (isInside(file, AppPaths.getInternalPath("attachment")) || isInside(file, filesV2.getPath())
					|| !isInside(file, AppPaths.getPackageRootPath()) && !isInside(file, filesV2.getParent())
					&& !isInside(file, getContext().getExternalFilesDir(null).getParent())) {
				return file;
			}
		} catch (IOException e) {
			logStackTrace(e);
		}
		// This is reached both when the path is refused and when canonicalization throws
		// IOException.
		throw new SecurityException("Not a shared file: " + uri);
	}

	private static boolean isInside(File file, String dir) throws IOException {
		// Appending the separator makes this a whole-folder match, so /data/app2/x is not inside
		// /data/app, and the folder itself does not count as inside itself.
		return file.getPath().startsWith(new File(dir).getCanonicalPath() + File.separator);
	}

	public File urlToFile(String url) {
		Uri uri = Uri.parse(url);
		return new File(uri.getPath());
	}

	private static void logDebug(String format, Object... args) {
		Track.me("Notifications", "[ContentProvider] " + format, args);
	}

	private static void logStackTrace(Throwable e) {
		Track.it(e, "StackTrace", "Notifications");
	}

}
