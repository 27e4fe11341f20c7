package com.jalnetor.utils;

import android.graphics.Bitmap;

import com.jalnetor.commons.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Bitmaps written to files, as PNG.
 */
public class BitmapUtils {
	public static void save(Bitmap bitmap, File file) throws IOException {
		Utils.savePng(bitmap, file);
	}
}
