/*
 * Development logging helpers. One formats a Calendar as a second-precision timestamp through one
 * shared formatter. The other writes a content Uri and its projection column names to the Dev
 * track.
 */
package dev.logging;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TableLogger {

	private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static String formatTimestamp(Calendar calendar) {
		// SimpleDateFormat is not thread-safe, so every caller locks the single shared instance
		// while formatting.
		synchronized (timestampFormat) {
			return timestampFormat.format(calendar.getTime());
		}
	}

	public static void logTableColumns(Uri uri, String[] projection) {
		if (Track.isDisabled("Dev")) {
			return;
		}

		Track.me("Dev", "Table: %s", uri);

		StringBuilder s = new StringBuilder();
		s.append("Columns:");

		// A null projection still logs the bare "Columns:" line, with no names.
		if (projection != null) {
			for (String column : projection) {
				s.append(" ");
				s.append(column);
			}
		}

		Track.me("Dev", s.toString());
	}
}
