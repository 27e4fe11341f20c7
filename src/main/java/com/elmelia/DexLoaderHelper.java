/*
 * Copies a raw resource to a private file, then builds a DexClassLoader over it. The loader's
 * optimised output goes to the app's private dex directory and its parent is the app class loader.
 */
package com.elmelia;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DexLoaderHelper {

	public static DexClassLoader createDexClassLoader(Context context, String dexFileName, int assetId)
			throws FileNotFoundException, IOException {
		String dexFile = extractDex(context, dexFileName, assetId);
		// Mode 0 is MODE_PRIVATE, so the directory is private to this app.
		File optimizedDexOutputPath = context.getDir("dex", 0);
		return new DexClassLoader(dexFile, optimizedDexOutputPath.getAbsolutePath(), null,
				context.getClassLoader());
	}

	public static String extractDex(Context context, String dexFileName, int assetId) throws IOException,
			FileNotFoundException {
		File extractedFile = context.getDir("apk", 0);
		File dexFile = new File(extractedFile, dexFileName);
		InputStream in = context.getResources().openRawResource(assetId);
		// Streams in 8 KiB chunks, overwriting any earlier file of the same name.
		final int BUF_SIZE = 8 * 1024;
		BufferedInputStream bin = new BufferedInputStream(in, BUF_SIZE);
		try {
			FileOutputStream fos = new FileOutputStream(dexFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos, BUF_SIZE);
			try {
				byte[] buffer = new byte[BUF_SIZE];
				while (true) {
					int bytes = bin.read(buffer, 0, buffer.length);
					if (bytes == -1) {
						break;
					}
					bos.write(buffer, 0, bytes);
				}
			} finally {
				// The inner finally closes the output first; the outer one closes the input even
				// if opening the output file throws.
				bos.close();
			}
		} finally {
			bin.close();
		}
		Log.e("Dexter", "produced " + dexFile.getAbsolutePath());
		return dexFile.getAbsolutePath();
	}

}
