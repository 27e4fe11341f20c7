/*
 * Reads a raw resource as a UTF-8 string.
 */
package com.elmelia.utils;

import android.content.Context;

import com.elmelia.diag.Track;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {
	public static String getHtml(Context context, int resId) {
		InputStream is = context.getResources().openRawResource(resId);
		String html = null;
		try {
			html = com.elmelia.utils.Utils.readAsString(is, "utf-8");
		} catch (IOException e) {
			// A read failure is tracked and null is returned instead of throwing.
			Track.it(e);
		}
		return html;
	}
}
