/*
 * Writes and copies documents through Android's DocumentFile API and finds or creates nested
 * directories under a tree URI. writeStreamToUri turns a tree URI into a DocumentFile and passes
 * it to writeStreamToFile. That method picks the target directory, can remove a same-named file
 * first, creates a new document whose MIME type comes from the source file name, and streams the
 * input into it. getOrCreateDirectory and createDirectories both build on
 * getOrCreateChildDirectory, so each path level is looked up before it is created. Streams are
 * opened through the ContentResolver from AppUtils.
 */
package com.elmelia.extsd;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.MimeUtils;
import com.jalnetor.commons.utils.StreamUtils;
import com.elmelia.UnexpectedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

public class DocumentFiles {

	public static void writeStreamToUri(InputStream is, Uri uri, File sourceFile,
			boolean overwrite) throws Exception {
		DocumentFile file = toDocumentFile(uri);
		writeStreamToFile(is, file, sourceFile, overwrite);
	}

	public static void writeStreamToFile(InputStream is, DocumentFile file,
			File sourceFile, boolean overwrite) throws Exception {
		// A document that is not a directory is replaced by its parent, so passing a file writes
		// the new document next to it.
		if (!file.isDirectory()) {
			file = file.getParentFile();
		}

		// getParentFile can return null, for example at the top of a tree.
		if (file == null) {
			throw new UnexpectedException();
		}

		if (!file.isDirectory()) {
			throw new UnexpectedException();
		}

		// Only the source file's name is used; the bytes come from the given stream.
		String sourceFileName = sourceFile.getName();

		// Without overwrite, no lookup is made and createFile is called directly.
		if (overwrite) {
			DocumentFile existingTarget = file.findFile(sourceFileName);

			if (existingTarget != null) {
				if (existingTarget.isFile()) {
					existingTarget.delete();
				} else {
					// An existing directory with the target name is never removed; the write fails
					// instead.
					throw new RuntimeException(String.format("Can't create file '%s'. There is a directory with such name.", sourceFileName));
				}
			}
		}

		String mimeType = MimeUtils.getMimeType(sourceFileName);
		DocumentFile targetFile = file.createFile(mimeType, sourceFileName);

		// createFile returns null when the provider could not create the document.
		if (targetFile == null) {
			throw new RuntimeException(String.format("Create file failed. uri = '%s', contentType = '%s', fileName = '%s'", file.getUri(), mimeType, sourceFileName));
		}

		ContentResolver resolver = AppUtils.getContentResolver2();

		try {
			OutputStream os = resolver.openOutputStream(targetFile.getUri(), "w");
			try {
				StreamUtils.copyStream(is, os);
			} finally {
				// The output is closed even if the copy throws; the caller's input stream is left
				// open.
				os.close();
			}
		} catch(Exception e) {
			targetFile.delete();
			throw e;
		}

	}

	/**
	 * Copy input file to output file
	 *
	 * @param src Input file
	 * @param dst Output file
	 * @param overwrite If true, output file is truncated before copying; otherwise copying fails if it exists
	 * @throws IOException
	 */
	public static void copyDocument(DocumentFile src, DocumentFile dst, boolean overwrite) throws IOException {
		ContentResolver resolver = AppUtils.getContentResolver2();

		// With overwrite off, an existing target is rejected before any stream is opened.
		if (!overwrite && dst.exists()) {
			throw new RuntimeException("Target file already exists");
		}

		InputStream is = resolver.openInputStream(src.getUri());

	    try {
	    	OutputStream os = resolver.openOutputStream(dst.getUri());
	    	try {
	    		if (overwrite) {
	    			// Truncating to zero drops the tail of a longer previous file that the copy
	    			// would not reach; this needs the resolver to return a FileOutputStream.
	    			FileOutputStream fos = (FileOutputStream) os;
	    			FileChannel channel = fos.getChannel();
	    			channel.truncate(0);
	    		}
	    		StreamUtils.copyStream(is, os);
	    	} finally {
	    		os.close();
	    	}
	    } finally {
	    	// The input is closed last, after the output, whether the copy worked or threw.
	    	is.close();
	    }
	}

	public static DocumentFile getOrCreateDirectory(Uri rootUri, String directoryName) {
		DocumentFile root = toDocumentFile(rootUri);
		return getOrCreateChildDirectory(root,directoryName);
	}

	public static DocumentFile getOrCreateChildDirectory(DocumentFile parent, String childName) {
		if (!parent.isDirectory()) {
			throw new RuntimeException();
		}

		// An empty name returns the parent itself, so an empty entry in createDirectories adds no
		// level.
		if (AppUtils.isEmptyString(childName)) {
			return parent;
		}

		DocumentFile child = null;
		child = parent.findFile(childName);

		if (child != null) {
			// An existing file with the wanted name is an error; it is never replaced by a
			// directory.
			if (!child.isDirectory()) {
				throw new RuntimeException(String.format("Can't create directory '%s'. There is a file with such name.", childName));
			}
		} else {
			child = parent.createDirectory(childName);
			if (child == null) {
				throw new RuntimeException(String.format("Create directory failed. uri = '%s', name = '%s'", parent.getUri(), childName));
			}
		}

		return child;
	}

	/**
	 * Example: names ["a", "b"] under root return root/a/b, creating only the missing levels; an
	 * empty list returns parent unchanged.
	 */
	public static DocumentFile createDirectories(DocumentFile parent, List<String> directoryNames) {
		DocumentFile current = parent;

		for (String directoryName : directoryNames) {
			DocumentFile child = getOrCreateChildDirectory(current, directoryName);
			current = child;
		}

		return current;
	}

	public static DocumentFile toDocumentFile(Uri uri) {
		Context context = AppUtils.getContext();
		// The URI is read as a tree URI, and the returned DocumentFile stands for that tree.
		return DocumentFile.fromTreeUri(context, uri);
	}

}
