/*
 * Copies a content URI or a file into a target file through a buffered output from
 * FileStreamUtils.openBufferedOutput; makeDirectory delegates to AndroidUtils.mkdirsParent.
 */
package com.elmelia.extsd;

import android.net.Uri;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ContentUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.filebrowser.entity.ExternalStoragePathUnexpectedException;
import com.jalnetor.filebrowser.entity.SelectExternalStoragePathExpectedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExternalStorageFiles {

	public static void copyUriToFile(Uri sourceUri, File targetFile) throws IOException {
		// The target stream is opened before the source, and the nested finally blocks close the
		// source first and the target last, also when copying fails.
		OutputStream out = openOutputStream(targetFile);
		
		try {
			InputStream in = ContentUtils.openInputStream(sourceUri);
			try {
				FileStreamUtils.copyStream(in, out);
			} finally {
				in.close();
			}
		} finally {
			out.close();
		}
	}

	public static void copyFileToFile(File sourceFile, File targetFile) throws IOException {
		OutputStream out = openOutputStream(targetFile);
		try {
			FileStreamUtils.copyFileToStream(sourceFile, out);
		} finally {
			out.close();
		}
	}

	public static void makeDirectory(File folder) throws FileNotFoundException, SelectExternalStoragePathExpectedException {
		AndroidUtils.mkdirsParent(folder);
	}

	private static OutputStream openOutputStream(File file) throws FileNotFoundException, SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException {
		return FileStreamUtils.openBufferedOutput(file);
	}
}
