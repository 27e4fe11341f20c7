/*
 * File and stream helpers for app storage, built on FileStreamUtils, whose writeBytesToFile,
 * copyStream, readFileText and similar methods are called here. On SDK versions above 19,
 * directory creation, file and URI output and deletion go through DocumentFileAccess first and
 * fall back to plain java.io or ContentResolver calls when it returns false or null. The methods
 * named Quietly log failures with Track and return false or null instead of throwing. Directory
 * listings skip the .nomedia marker, which createNoMediaFile writes.
 */
package com.elmelia.extsd;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CharsetConstants;
import com.jalnetor.commons.utils.ContentUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.filebrowser.entity.ExternalStoragePathUnexpectedException;
import com.jalnetor.filebrowser.entity.SelectExternalStoragePathExpectedException;
import com.jalnetor.pub.commons.utils.StringUtils;

import storage.external.DocumentFileAccess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.channels.ClosedByInterruptException;
import java.util.Collection;
import java.util.List;

public class ExternalStorageFileUtils extends FileStreamUtils {

	/**
	 * Marker name written by createNoMediaFile and left out by listFilesVisible.
	 */
	public static final String NOMEDIA_NAME = ".nomedia";

	public static boolean writeBytesQuietly(byte[] bytes, File file) {
		// An IOException is logged and turned into false; true means the write returned normally.
		try {
			writeBytesToFile(bytes, file);
		} catch (IOException x) {
			Track.it(x);
			return false;
		}
		return true;
	}

	public static boolean writeStringQuietly(String str, File file) {
		try {
			writeStringToFile(str, file);
		} catch (IOException x) {
			Track.it(x);
			return false;
		}
		return true;
	}

	public static String withTrailingSeparator(String path) {
		int length = AndroidUtils.lengthOfSequence(path);
		// Example: "/sdcard" becomes "/sdcard/", a path already ending in the separator comes back
		// unchanged, and one whose length is below 1 is returned as given.
		if (length < 1) {
			return path;
		}
		if (path.charAt(length - 1) == File.separatorChar) {
			return path; // contains separator as last char.
		}
		return path + File.separator;
	}

	public static InputStream toInputStream(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	/** Null-safe. */
	public static long sumFileLengths(Collection<File> files) {
		// A missing file adds 0, since File.length() returns 0 for it.
		if (AndroidUtils.isEmptyCollection(files)) {
			return 0;
		}
		long sum = 0;
		for (File file : files) {
			sum += file.length();
		}
		return sum;
	}

	/** Null-safe. */
	public static void closeInputStreamQuietly(InputStream is) {
		// The input stream and reader closers swallow any Exception, the output stream and writer
		// closers only IOException.
		if (is == null) {
			return;
		}
		try {
			is.close();
		} catch (Exception x) {
			Track.it(x);
		}
	}

	/** Null-safe. */
	public static void closeOutputStreamQuietly(OutputStream os) {
		if (os == null) {
			return;
		}
		try {
			os.close();
		} catch (IOException e) {
			Track.it(e);
		}
	}

	/** Null-safe. */
	public static void closeReaderQuietly(Reader reader) {
		if (reader == null) {
			return;
		}
		try {
			reader.close();
		} catch (Exception x) {
			Track.it(x);
		}
	}

	/** Null-safe. */
	public static void closeWriterQuietly(Writer writer) {
		if (writer == null) {
			return;
		}
		try {
			writer.close();
		} catch (IOException e) {
			Track.it(e);
		}
	}

	/**
	 * Null-safe.
	 */
	public static boolean makeDirectories(File directory) throws FileNotFoundException, SelectExternalStoragePathExpectedException {
		// True comes from DocumentFileAccess or mkdirs(); mkdirs() also returns false when the
		// directory already exists, so false does not mean it is missing.
		if (directory == null) {
			return false;
		}

		if (AppVersion.getSdkVersion() > 19) {
			DocumentFileAccess doc = new DocumentFileAccess();
			if (doc.ensureDirectory(directory)) {
				return true;
			}
		}

		// Fallback.
		return directory.mkdirs();
	}

	public static OutputStream openUriOutputStream(Uri uri) throws FileNotFoundException, ExternalStoragePathUnexpectedException,
			SelectExternalStoragePathExpectedException {

		OutputStream os = null;
	
		// The ContentResolver is used only when DocumentFileAccess yields null or the SDK is 19 or
		// lower.
		if (AppVersion.getSdkVersion() > 19) {
			DocumentFileAccess doc = new DocumentFileAccess();
			os = doc.openOutputStreamForUri(uri);
		}

		if (os == null) {
			// Fallback
			ContentResolver resolver = ContentUtils.getContentResolver();
			os = resolver.openOutputStream(uri);
		}

		return os;
	}

	public static OutputStream openFileOutputStream(File file) throws FileNotFoundException, SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException {
		if (file == null) {
			return null;
		}

		OutputStream os = null;

		// Same order as openUriOutputStream: DocumentFileAccess first, a plain FileOutputStream
		// only when that gives null.
		if (AppVersion.getSdkVersion() > 19) {
			DocumentFileAccess doc = new DocumentFileAccess();
			os = doc.openOutputStream3(file);
		}

		if (os == null) {
			// Fallback
			os = new FileOutputStream(file);
		}
		return os;
	}

	/**
	 * One buffer is filled once and written repeatedly: length 2500 writes 1024, 1024 and 452
	 * bytes. Length 0 leaves an empty file, and a negative length fails at the array allocation.
	 * The file is opened with FileOutputStream directly.
	 */
	public static void fillFile(File file, byte chr, int length) throws IOException {
		int bufferSize = 1024;
		bufferSize = Math.min(bufferSize, length);

		byte[] buffer = new byte[bufferSize];
		for (int i = 0; i < bufferSize; ++i) {
			buffer[i] = chr;
		}

		OutputStream os = new FileOutputStream(file);

		try {
			int n = length;
			while (n > 0) {
				int cycleSize = Math.min(n, bufferSize);
				os.write(buffer, 0, cycleSize);
				n = n - cycleSize;
			}
		} finally {
			closeOutputStreamQuietly(os);
		}
	}

	/** Null safe. */
	public static void createNoMediaFile(File dir) {
		if (dir == null) {
			return;
		}
		File file = new File(dir, NOMEDIA_NAME);
		// An existing marker is left alone; a failed create is only logged.
		if (file.exists()) {
			return;
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			Track.it(e);
		}
	}

	public static void copyFile(File in, File out) throws IOException {
		// The output comes from openFileOutputStream, so it may be a document stream; the nested
		// finally blocks close the output before the input, also on failure.
		FileInputStream is = new FileInputStream(in);
		try {
			OutputStream os = openFileOutputStream(out);
			try {
				copyStream(is, os);
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}

	public static boolean ensureParentDirectory(File file) {
		if (file == null) {
			return false;
		}
		File parent = file.getParentFile();
		// mkdirs() returns false also when the parent already exists, so false here does not mean
		// failure.
		if (parent == null) {
			return false; // Current directory. Already exists.
		}
		return parent.mkdirs();
	}

	public static boolean deleteFile(File file) throws SelectExternalStoragePathExpectedException {

		if (file == null) {
			return false;
		}

		// When DocumentFileAccess does not delete it, a regular file is removed directly and
		// anything else, including a missing path, goes through deleteDirectoryRecursive, which
		// returns false for a missing path.
		if (AppVersion.getSdkVersion() > 19) {
			DocumentFileAccess doc = new DocumentFileAccess();
			if (doc.deleteFile(file)) {
				return true;
			}
		}

		// Fallback.
		if (file.isFile()) {
			return file.delete();
		}

		return deleteDirectoryRecursive(file);
	}

	public static boolean deletePath(String path) {
		if (path == null) {
			return false;
		}
		return deleteFile(new File(path));
	}

	public static void copyStreamToNewFile(InputStream is, File file) throws IOException {
		OutputStream os = openFileOutputStream(file);
		try {
			copyStream(is, os);
		} finally {
			os.close();
		}
	}

	public static void deleteFiles(File[] files) {
		if (AndroidUtils.isEmptyArray(files)) {
			return;
		}
		for (File file : files) {
			// Each delete result is ignored.
			file.delete();
		}
	}

	public static boolean deleteFilesInDirectory(File folder) {
		return deleteFilesWithSuffix(folder, null);
	}

	public static boolean deleteFilesWithSuffix(File folder, String suffix) {
		if (folder == null) {
			return false;
		}

		// The suffix is lowered once and compared against each lowered name, so ".TMP" matches
		// "a.tmp"; a null or empty suffix keeps every name.
		suffix = StringUtils.isNullOrEmpty(suffix) ? null : AndroidUtils.toLowerCase2(suffix);
		final String lowerSuffix = suffix;

		File[] files = folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (StringUtils.isNullOrEmpty(lowerSuffix)) {
					return true;
				}
				String lowerFileName = AndroidUtils.toLowerCase2(filename);
				return (lowerFileName.endsWith(lowerSuffix));
			}
		});

		// Only regular files directly in the folder are removed; the result turns false if any
		// delete fails and stays true when listFiles returns null.
		boolean result = true;
		if (files != null) {
			for (File file : files) {
				if (!file.isFile()) { // Do not delete folders.
					continue;
				}
				boolean removed = file.delete();
				if (!removed) {
					result = false;
				}
			}
		}

		return result;
	}

	public static boolean deleteDirectoryRecursive(File directory) {
		if (directory == null) {
			return false;
		}

		// Children go first because File.delete() removes only an empty directory. Child results
		// are ignored, so the return value is just whether the directory itself was deleted; for a
		// plain file the empty listing leads straight to deleting it.
		if (directory.exists()) {
			File[] files = directory.listFiles();
			if (files == null) {
				files = new File[0]; // May be null if it's a file-not-folder.
			}
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectoryRecursive(file);
				} else {
					file.delete();
				}
			}
		}

		return directory.delete();
	}

	public static void writeTextToFile(String text, File file) throws IOException {
		OutputStream os = openFileOutputStream(file);
		try {
			writeTextToStream(text, os);
		} finally {
			os.close();
		}
	}

	public static List<File> listFilesRecursively(File folder) {
		List<File> result = AndroidUtils.newArrayList();

		// Only non-directory entries are collected, with .nomedia skipped at every level; a file
		// argument yields an empty list.
		if (folder.isFile()) {
			return result;
		}

		collectFilesRecursively(folder, result);

		return result;
	}

	private static void collectFilesRecursively(File folder, List<File> result) {
		File[] files = listFilesVisible(folder);
		for (File file : files) {
			if (file.isDirectory()) {
				collectFilesRecursively(file, result);
			} else {
				result.add(file);
			}
		}
	}

	public static boolean isDirectoryWritable(File directory) {
		File testFile = null;
		String isWritable = null;

		try {
			// A missing directory is created first, then a randomly named file inside it; that
			// createNewFile result is the answer. The finally block logs the outcome and removes
			// the test file whether or not the probe succeeded.
			if (directory.exists() || directory.mkdirs()) {
				testFile = StorageUtils.createRandomFileIn(directory);
				boolean result = testFile.createNewFile();
				isWritable = Boolean.toString(result);
				return result;
			} else {
				isWritable = "mkdirs() error";
				return false;
			}
		} catch (IOException x) {
			isWritable = x.getMessage();
			return false;
		} finally {
			Track.me("Sdcard", "Dir: %s. isWritable: %s", directory, isWritable);
			deleteFile(testFile);
		}
	}

	public static boolean doesNotExist(File file) {
		return !fileExists(file);
	}

	/**
	 * Moves a file to a new location.<br>
	 * <br>
	 * This method tries to perform a rename operation which will fail if
	 * src/dest are on different file systems; then the file is copied and the
	 * source is deleted.
	 * 
	 * @param source
	 *            is an existing file to move to the destination
	 * @param destination
	 *            the destination of the file
	 * @throws IOException
	 *             if the source does not exist, or is a directory, or the
	 *             destination is a directory, or the destination could not be
	 *             deleted if it exists, or could not move the file.
	 */
	public static void moveFile2(File source, File destination) throws IOException {
		if (source == null) {
			throw new NullPointerException("Source must not be null");
		}
		if (destination == null) {
			throw new NullPointerException("Destination must not be null");
		}
		if (!source.exists()) {
			throw new FileNotFoundException("Source '" + source + "' does not exist");
		}
		if (source.isDirectory()) {
			throw new IOException("Source '" + source + "' is a directory");
		}
		if (destination.isDirectory()) {
			throw new IOException("Destination '" + destination + "' is a directory");
		}
		// The destination is deleted before any move is attempted.
		if (destination.exists()) {
			boolean deleted = destination.delete();
			if (!deleted) {
				throw new IOException("Can't delete '" + destination + "'");
			}
		}

		ensureParentDirectory(destination);

		boolean rename = source.renameTo(destination);
		if (!rename) {
			copyFile(source, destination);
			// If the source cannot be deleted after the copy, the copy is removed, so the file
			// then exists only at the source.
			boolean deleted = source.delete();
			if (!deleted) {
				destination.delete();
				throw new IOException("Failed to delete original file '" + source + "' after copy to '" + destination + "'");
			}
		}
	}

	
	public static boolean moveFileQuietly(File sourceFile, File targetFile) {
		// Only IOException is caught; the NullPointerException for a null argument still
		// propagates.
		try {
			moveFile2(sourceFile, targetFile);
		} catch (IOException e) {
			Track.it(e);
			return false;
		}
		return true;
	}

	public static File[] listFilesVisible(File folder) {
		return listFilesFiltered(folder, true);
	}

	public static File[] listFilesFiltered(File folder, final boolean hideNoMediaFile) {
		// .nomedia is excluded when hideNoMediaFile is set.
		File[] files = folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return !hideNoMediaFile || AndroidUtils.notEqual(filename, NOMEDIA_NAME);
			}
		});
		// A null listing, for a non-directory or an I/O error, becomes an empty array so callers
		// can iterate directly.
		return files == null ? new File[0] : files;
	}

	public static boolean fileExists(File file) {
		return (file != null) && file.exists();
	}

	public static String readTextFile(String path) throws IOException {
		File file = new File(path);
		return readFileText(file);
	}

	public static String readTextFileQuietly(File file) {
		try {
			return readFileText(file);
		} catch (IOException x) {
			Track.it(x);
			return null;
		}
	}

	public static byte[] readFileBytes2(File file) throws IOException {
		String path = file.getPath();
		return readPathBytes(path);
	}

	public static byte[] readAllBytes(InputStream is) throws IOException {
		// Reads in 8192-byte chunks until read() returns -1, and closes the stream in every case,
		// also after a failure.
		try {
	        byte[] buffer = new byte[8192];
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();

	        while (true) {
	            int read = is.read(buffer);
	            if (read == -1) break;
	            baos.write(buffer, 0, read);
	        }
	        return baos.toByteArray();
		} finally {
			closeInputStreamQuietly(is);
		}
	}

	public static boolean saveFile(String url, InputStream is, File file) throws IOException {
		if (file == null) {
			return false;
		}

		try {
			File folder = file.getParentFile();
			if (folder != null) {
				folder.mkdirs();
			}

			// ClosedByInterruptException, raised when the thread is interrupted during channel
			// I/O, makes the result false; other IOExceptions propagate. The url is used only in
			// the log line.
			copyStreamToNewFile(is, file);
		} catch (ClosedByInterruptException x) {
			return false;
		}

		if (Track.isEnabled("Sdcard")) {
			Track.me("Sdcard", "Save file: %s. Size: %s. Url: %s", file, StorageUtils.formatSize(file.length()), url);
		}

		return true;
	}

	public static InputStream stringToInputStream(String s) {
		// The bytes come from CharsetConstants.DEFAULT_CHARSET.
		byte[] bytes = s.getBytes(CharsetConstants.DEFAULT_CHARSET);
		return toInputStream(bytes);
	}

}
