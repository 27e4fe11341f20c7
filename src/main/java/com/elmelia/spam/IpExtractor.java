package com.elmelia.spam;

public class IpExtractor {
	public static String extractIp(String header) {
		// Returns the first dotted four-part address found after "from ", or null.

		int start = -1;
		int end = -1;

		int length = header.length();

		start = header.indexOf("from ");
		if (start == -1) {
			return null;
		}

		boolean digitFound = false;
		boolean dotFound = false;
		int c = 0;
		for (int i = start; i < length; i++) {
			char ch = header.charAt(i);
			boolean isDigit = Character.isDigit(ch);
			boolean isDot = ch == '.';

			if (!isDigit && !isDot) {
				if (start != -1) {
					if (c == 3 && dotFound) {
						end = i;
						break;
					}

					start = -1;
					c = 0;
					dotFound = false;
				}
				continue;
			}

			if (start == -1) {
				start = i;
			}

			if (!isDot) {
				digitFound = true;
				if (c != 0) {
					dotFound = true;
				}
				continue;
			}

			// A dot with no digit before it, as in "1..2", discards the current run and the search
			// goes on.
			if (!digitFound) {
				start = -1;
				c = 0;
				dotFound = false;
				continue;
			}

			c++;
			digitFound = false;
			dotFound = false;
		}

		// An address that runs to the end of the header still counts.
		if (end == -1 && c == 3 && dotFound) {
			end = header.length();
		}

		if (end == -1) {
			return null;
		}

		return header.substring(start, end);
	}
}
