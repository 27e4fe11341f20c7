// Stand-in for androidx.documentfile.provider.DocumentFile: a document is a java.io.File. A file Uri names its file; a storage document Uri ("volume:relative/path" in its last part) names the path under that volume.
package androidx.documentfile.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

public class DocumentFile {
	private final DocumentFile parent;
	private final File file;

	DocumentFile(DocumentFile parent, File file) {
		this.parent = parent;
		this.file = file;
	}

	public static DocumentFile fromFile(File file) {
		return new DocumentFile(null, file);
	}

	public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
		return new DocumentFile(null, toFile(treeUri));
	}

	public static DocumentFile fromSingleUri(Context context, Uri singleUri) {
		return new DocumentFile(null, toFile(singleUri));
	}

	private static File toFile(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		String id = uri.getLastPathSegment();
		int colon = id == null ? -1 : id.indexOf(':');
		if (colon < 0) {
			return new File(uri.getPath() == null ? "/" : uri.getPath());
		}
		String volume = id.substring(0, colon);
		String relative = id.substring(colon + 1);
		File root = "primary".equalsIgnoreCase(volume) ? Environment.getExternalStorageDirectory() : new File("/storage", volume);
		return relative.length() == 0 ? root : new File(root, relative);
	}

	public DocumentFile createFile(String mimeType, String displayName) {
		String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
		if (extension != null && !displayName.endsWith("." + extension)) {
			displayName += "." + extension;
		}
		File target = new File(file, displayName);
		try {
			target.createNewFile();
			return new DocumentFile(this, target);
		} catch (IOException e) {
			return null;
		}
	}

	public DocumentFile createDirectory(String displayName) {
		File target = new File(file, displayName);
		if (target.isDirectory() || target.mkdir()) {
			return new DocumentFile(this, target);
		}
		return null;
	}

	public Uri getUri() {
		return Uri.fromFile(file);
	}

	public String getName() {
		return file.getName();
	}

	public String getType() {
		if (file.isDirectory()) {
			return null;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
			if (type != null) {
				return type;
			}
		}
		return "application/octet-stream";
	}

	public DocumentFile getParentFile() {
		return parent;
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public boolean isFile() {
		return file.isFile();
	}

	public long lastModified() {
		return file.lastModified();
	}

	public long length() {
		return file.length();
	}

	public boolean canRead() {
		return file.canRead();
	}

	public boolean canWrite() {
		return file.canWrite();
	}

	public boolean delete() {
		deleteContents(file);
		return file.delete();
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteContents(child);
				child.delete();
			}
		}
	}

	public boolean exists() {
		return file.exists();
	}

	public DocumentFile[] listFiles() {
		File[] files = file.listFiles();
		if (files == null) {
			return new DocumentFile[0];
		}
		DocumentFile[] result = new DocumentFile[files.length];
		for (int i = 0; i < files.length; i++) {
			result[i] = new DocumentFile(this, files[i]);
		}
		return result;
	}

	public DocumentFile findFile(String displayName) {
		File child = new File(file, displayName);
		return child.exists() ? new DocumentFile(this, child) : null;
	}

	public boolean renameTo(String displayName) {
		return file.renameTo(new File(file.getParentFile(), displayName));
	}
}
