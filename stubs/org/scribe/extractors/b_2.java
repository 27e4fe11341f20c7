// Stand-in for the OAuth library's token extractor helper: turns an expires_in value into a date.
package org.scribe.extractors;

import java.util.Date;

public class b_2 {
	/** expires_in is a lifetime in seconds from now; null when absent or not a number. */
	public static Date b(String expiresIn) {
		if (expiresIn == null || expiresIn.length() == 0) {
			return null;
		}
		try {
			return new Date(System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
