/*
 * Exports the app's collected data as a zip archive into a pipe descriptor. The data is collected
 * and written by an AllowAllPolicy exporter into a temporary directory, then zipped into a second
 * temporary file and copied to the descriptor. Both temporaries are deleted afterwards, whether or
 * not the export succeeded. Errors close the descriptor with the stack trace, and the descriptor
 * is closed in every case.
 */
package com.elmelia.contentprovider.settings;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.ParcelFileDescriptor.AutoCloseOutputStream;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ZipUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.importexport.DataExporter;
import com.elmelia.importexport.ExportedData;
import com.elmelia.importexport.ExportedDataCollector;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.IOException;

public class SettingsPipeWriter {

	public static void write(ParcelFileDescriptor descriptor, Uri uri, BreakFlag breakFlag) throws IOException {
		try {
			try {
				// This is the only check of the break flag; once past it, the export, zip and copy
				// run to completion.
				if (breakFlag.fired()) {
					return;
				}

				ExportedData data = new ExportedDataCollector().collect();
				DataExporter dataExporter = AllowAllPolicy.create();

				// Two separate temp paths: baseDir is made into a directory for the export, and
				// zip receives the archive.
				File baseDir = AppUtils.getTempFile();
				File zip = AppUtils.getTempFile();
				try {
					AndroidUtils.mkdirs2(baseDir);
					dataExporter.export(data, baseDir);
					ZipUtils.zip(baseDir, zip);
					StreamUtils.copyFileToStream(zip, new AutoCloseOutputStream(descriptor));
				} finally {
					AppUtils.deleteFile(baseDir);
					AppUtils.deleteQuietly(zip);
				}
			} catch (Exception e) {
				Track.it(e);
				try {
					descriptor.closeWithError(ThrowableUtils.toStackTrace(e));
				} catch (IOException e1) {
					Track.it(e1);
				}
			}
		} finally {
			try {
				descriptor.close();
			} catch (IOException e) {
				Track.it(e);
			}
		}
	}
}
