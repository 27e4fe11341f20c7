/*
 * Persists a license record as two lines, signed data then signature, in license.dat under the
 * internal files directory of the Context from DependencyLocator.
 */
package com.jalnetor.commons.protection;

import android.content.Context;

import com.jalnetor.commons.dependency.DependencyLocator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class LicenseFileStore {

	private String path;
	
	public LicenseFileStore() {
		Context context = DependencyLocator.getInstance3(Context.class);
		File file = new File(context.getFilesDir(), "license.dat");
		this.path = file.getPath();
	}

	public synchronized LicenseRecord read() throws IOException {
		LicenseRecord rec = new LicenseRecord();
		File f = new File(path);
		// A missing file throws FileNotFoundException; a missing line leaves that field null.
		BufferedReader reader = new BufferedReader(new FileReader(f));
		try {
			rec.signedData = reader.readLine();
			rec.signature = reader.readLine();
		} finally {
			// Closing in finally releases the file even when a read fails.
			reader.close();			
		}
		return rec;
	}

	public synchronized void write(LicenseRecord rec) throws IOException {
		
		// Incomplete records are not written.
		if (rec.signedData == null || rec.signature == null) {
			return;
		}
		
		File f = new File(path);
		
		// FileWriter truncates any existing file, so the previous record is replaced.
		Writer writer = new FileWriter(f);
		try {
			writer.write(rec.signedData);
			writer.write("\n");
			writer.write(rec.signature);
			writer.write("\n");
		} finally {
			writer.close();
		}
	}

}
