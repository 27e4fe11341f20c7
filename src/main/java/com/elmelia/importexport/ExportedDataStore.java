/*
 * Resolves the main XML file under an export location and parses it into ExportedData.
 */
package com.elmelia.importexport;

import android.net.Uri;

import com.elmelia.AttachmentDownloader;

public class ExportedDataStore implements ExportFileNames {

	public static Uri mainFileUri(Uri uri) {
		return AttachmentDownloader.childUri(uri, ExportFileNames.MAIN_FILE_NAME);
	}

	public static ExportedData readExportedData(Uri uri) throws Exception {
		ExportedData data = new ExportedData();

		// A URI that does not exist gives an empty ExportedData instead of an error.
		if (!AttachmentDownloader.exists(uri)) {
			return data;
		}

		String s = AttachmentDownloader.readString(uri);
		return new XmlImportParser().parseExportedData(s);
	}

}
