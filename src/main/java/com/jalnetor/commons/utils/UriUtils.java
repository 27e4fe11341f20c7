package com.jalnetor.commons.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Kinds of URIs the app meets (file, content, document tree, cloud) and what can be learned
 * about the file behind one.
 */
public class UriUtils {
	public static final String CLOUD_SCHEME = "cloud";
	private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

	public static ContentResolver getContentResolver() {
		return AppUtils.getContext().getContentResolver();
	}

	public static String decode(String s) {
		return Uri.decode(s);
	}

	private static boolean hasScheme(Uri uri, String scheme) {
		return uri != null && scheme.equals(uri.getScheme());
	}

	/**
	 * An address given as empty text; no address at all (null) is not empty.
	 */
	public static boolean isEmpty(Uri uri) {
		return Uri.EMPTY.equals(uri);
	}

	public static boolean isEmptyUri(Uri uri) {
		return uri == null || isEmpty(uri);
	}

	public static boolean isCloud(Uri uri) {
		return hasScheme(uri, CLOUD_SCHEME);
	}

	public static boolean isFile(Uri uri) {
		return hasScheme(uri, ContentResolver.SCHEME_FILE);
	}

	public static boolean isFileUri(Uri uri) {
		return isFile(uri);
	}

	public static boolean isContent(Uri uri) {
		return hasScheme(uri, ContentResolver.SCHEME_CONTENT);
	}

	/**
	 * A document or document tree from the storage access framework.
	 */
	public static boolean isDocumentUri(Uri uri) {
		if (!isContent(uri)) {
			return false;
		}
		return DocumentsContract.isDocumentUri(AppUtils.getContext(), uri) || DocumentsContract.isTreeUri(uri);
	}

	/**
	 * On this device: a file, content or resource URI rather than one on the network.
	 */
	public static boolean isLocal(Uri uri) {
		return isFile(uri) || isContent(uri) || hasScheme(uri, ContentResolver.SCHEME_ANDROID_RESOURCE);
	}

	/**
	 * Content or a file that does not belong to this app, so it must be copied to be kept.
	 */
	public static boolean isExternalUri(String uriString) {
		if (uriString == null) {
			return false;
		}
		Uri uri = Uri.parse(uriString);
		Context context = AppUtils.getContext();
		if (isContent(uri)) {
			String authority = uri.getAuthority();
			return authority == null || !authority.startsWith(context.getPackageName());
		}
		if (isFile(uri)) {
			String path = uri.getPath();
			return path == null
					|| !(path.startsWith(context.getFilesDir().getParent()) || isUnder(path, context.getExternalFilesDir(null)));
		}
		return false;
	}

	private static boolean isUnder(String path, File dir) {
		return dir != null && path.startsWith(dir.getAbsolutePath());
	}

	/**
	 * True when the app holds a persisted permission for the URI.
	 */
	public static boolean isPersistable(Uri uri) {
		if (!isContent(uri)) {
			return false;
		}
		for (UriPermission permission : getContentResolver().getPersistedUriPermissions()) {
			if (permission.getUri().equals(uri)) {
				return true;
			}
		}
		return false;
	}

	public static InputStream openInputStream(Uri uri) throws FileNotFoundException {
		return getContentResolver().openInputStream(uri);
	}

	public static File toFile(Uri uri) {
		return new File(uri.getPath());
	}

	/**
	 * The file system path of a file URI, or of a primary external storage document or tree;
	 * null for any other URI.
	 */
	public static String getPath(Uri uri) {
		if (isFile(uri)) {
			return uri.getPath();
		}
		if (isContent(uri) && EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority())) {
			String id = DocumentsContract.isTreeUri(uri) ? DocumentsContract.getTreeDocumentId(uri) : DocumentsContract.getDocumentId(uri);
			if (id.startsWith("primary:")) {
				return new File(Environment.getExternalStorageDirectory(), id.substring("primary:".length())).getPath();
			}
		}
		return null;
	}

	public static String toPath(Uri uri) {
		return getPath(uri);
	}

	/**
	 * For a content URI: its last path segment, which for storage documents reads like
	 * "primary:Download".
	 */
	public static String getContentPath(Uri uri) {
		String segment = uri.getLastPathSegment();
		return segment == null ? uri.toString() : segment;
	}

	public static String toDisplayString(Uri uri) {
		if (uri == null) {
			return "";
		}
		if (isFile(uri)) {
			return uri.getPath();
		}
		if (isContent(uri)) {
			String path = getPath(uri);
			return path != null ? path : getContentPath(uri);
		}
		return uri.toString();
	}

	public static UriParts parse(Uri uri) {
		String s = uri.toString();
		int p = s.lastIndexOf('/');
		UriParts parts = new UriParts();
		parts.first = p == -1 ? "" : s.substring(0, p);
		parts.second = s.substring(p + 1);
		return parts;
	}

	/**
	 * The MIME type for the file name's extension, or null when it is not known.
	 */
	public static String getMimeType(String fileName) {
		String extension = FileNames.getExtensionWithoutDot(fileName);
		if (extension == null) {
			return null;
		}
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Name, type and size from the provider for a content URI, from the file for a file URI, and
	 * from the query for a cloud URI; the type falls back to the name's extension.
	 */
	public static UriInfo getInfo(Uri uri) {
		UriInfo info = new UriInfo();
		if (isContent(uri)) {
			ContentResolver resolver = getContentResolver();
			Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						info.name = c.isNull(0) ? null : c.getString(0);
						info.size = c.isNull(1) ? -1 : c.getLong(1);
					}
				} finally {
					c.close();
				}
			}
			info.mimeType = resolver.getType(uri);
		} else if (isFile(uri)) {
			File file = toFile(uri);
			info.name = file.getName();
			info.size = file.exists() ? file.length() : -1;
		} else if (isCloud(uri)) {
			info.name = uri.getLastPathSegment();
			info.mimeType = uri.getQueryParameter("mimeType");
			String length = uri.getQueryParameter("length");
			if (length != null && length.length() > 0) {
				info.size = Long.parseLong(length);
			}
		} else {
			info.name = uri.getLastPathSegment();
		}
		if (info.mimeType == null && info.name != null) {
			info.mimeType = getMimeType(info.name);
		}
		info.fileName = info.name;
		info.contentType = info.mimeType;
		return info;
	}

	public static FileInfo getFileInfo(Uri uri) {
		return getInfo(uri);
	}

	public static UriInfo parseUri(Uri uri) {
		return getInfo(uri);
	}

	public static boolean isCloudUri(Uri uri) {
		return isCloud(uri);
	}

	public static String toText(Uri uri) {
		return toDisplayString(uri);
	}
}
