package com.elmelia;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.filebrowser.clouds.CloudFileUris;
import com.jalnetor.filebrowser.clouds.CloudUtils;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.extsd.ExternalStorageFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads, writes and copies files named by Uri: plain files, content provider documents and cloud
 * locations.
 */
public class AttachmentDownloader {
	public static Uri createFolder(Uri folderUri, String name) throws CloudException {
		// Cloud URIs are checked first. Apart from them, only file URIs can hold a new folder, and
		// anything else throws.
		if (UriUtils.isCloud(folderUri)) {
			return CloudFileUris.createFolder(folderUri, name);
		}

		if (!UriUtils.isFile(folderUri)) {
			throw new UnexpectedException(folderUri);
		}

		File folder = toFile(folderUri);
		File child = new File(folder, name);
		CommonUtils.mkdirs(child);
		return toUri(child);
	}

	public static boolean exists(Uri uri) {
		// Cloud URIs are reported as existing without any remote lookup.
		if (UriUtils.isCloud(uri)) {
			return true;
		}

		File file = toFile(uri);
		return file.exists();
	}

	public static Uri getChild(Uri parentUri, String name) {
		if (UriUtils.isCloud(parentUri)) {
			return CloudUtils.appendFilename(parentUri, name);
		}

		File file = new File(toFile(parentUri), name);
		return toUri(file);
	}

	/**
	 * Checked in order: cloud, then content provider. Any other URI is read as a plain file path.
	 */
	public static InputStream openInputStream(Uri uri) throws CloudException, FileNotFoundException {
		if (UriUtils.isCloud(uri)) {
			return CloudFileUris.openInputStream(uri);
		}

		if (UriUtils.isContent(uri)) {
			ContentResolver resolver = UriUtils.getContentResolver();
			return resolver.openInputStream(uri);
		}

		File file = toFile(uri);
		return IoUtils.openInputStream(file);
	}

	public static String readText(Uri uri) throws CloudException, IOException {
		InputStream inputStream = openInputStream(uri);

		// The stream is closed even if reading fails. The text is always decoded as UTF-8.
		try {
			return IoUtils.readString(inputStream, "utf-8");
		} finally {
			inputStream.close();
		}
	}

	private static void uploadFile(File file, Uri targetFolderUri, final String fileName, BreakFlag flag, final OnProgressListener progressListener) throws CloudException {
		CloudFileUris.uploadFile(targetFolderUri, file, fileName, flag, progressListener);
	}

	private static void saveLocal(File file, Uri targetFolderUri, String fileName) throws IOException {
		String s = targetFolderUri.getPath();
		File targetPath = new File(s, fileName);

		Track.it("Save, targetPath = " + targetPath.getPath(), "Save");

		// The target is prepared before the copy starts.
		try {
			ExternalStorageFiles.makeDirectory(targetPath);
		} catch (com.jalnetor.filebrowser.entity.SelectExternalStoragePathExpectedException e) {
			throw new IOException(e);
		}
		ExternalStorageFiles.copyFileToFile(file, targetPath);

		Track.it("Save, done.", "Save");
	}

	public static File toFile(Uri uri) {
		return new File(uri.getPath());
	}

	public static Uri toUri(File file) {
		// A null file gives a null URI, not an exception.
		if (file == null) {
			return null;
		}
		return Uri.parse(uriString(file));
	}

	public static String uriString(File file) {
		// File.toURI gives an absolute "file:" URI and adds a trailing slash for an existing
		// directory.
		return file.toURI().toString();
	}

	public static void save(File in, Uri targetFolderUri, String fileName, BreakFlag flag, OnProgressListener progressListener) throws Exception {
		// Cloud targets are uploaded and file targets are copied. Any other scheme throws.
		if (UriUtils.isCloud(targetFolderUri)) {
			uploadFile(in, targetFolderUri, fileName, flag, progressListener);
		} else if (UriUtils.isFile(targetFolderUri)) {
			saveLocal(in, targetFolderUri, fileName);
		} else {
			throw new UnexpectedException(targetFolderUri);
		}
	}

	public static void copyToFile(Uri uri, File file, OnCopyProgress progress, BreakFlag flag) throws CloudException, IOException {
		InputStream in = openInputStream(uri);
		// The source stream is closed whether the copy finishes, fails or is stopped by the flag.
		try {
			IoUtils.copy(in, file, progress, flag);
		} finally {
			in.close();
		}
	}
	public static Uri childUri(Uri parentUri, String name) {
		return getChild(parentUri, name);
	}

	public static InputStream openStream(Uri uri) throws CloudException, FileNotFoundException {
		return openInputStream(uri);
	}

	public static String readString(Uri uri) throws CloudException, IOException {
		return readText(uri);
	}

	public static void download(Uri uri, File file, OnCopyProgress progress, BreakFlag flag) throws CloudException, IOException {
		copyToFile(uri, file, progress, flag);
	}

	public static void writeFile(File in, Uri targetFolderUri, String fileName, BreakFlag flag, OnProgressListener progressListener) throws Exception {
		save(in, targetFolderUri, fileName, flag, progressListener);
	}

	/**
	 * The file's "file:" URI string, which identifies it.
	 */
	public static String getKey(File file) {
		return uriString(file);
	}
}
