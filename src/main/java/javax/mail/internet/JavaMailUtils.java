/*
 * Static helpers for the mail parsing code. They cover null-tolerant equality, length and
 * emptiness checks, copying a byte range, re-decoding text in another charset, and rethrowing
 * every exception except timeouts.
 */
package javax.mail.internet;

import com.jalnetor.commons.diagnostic.Track;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeoutException;

public class JavaMailUtils {

	public static final String Space = " ";

	/**
	 * end is exclusive, so (b, 2, 5) copies b[2], b[3] and b[4]. An index outside from throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte[] copyOfRange(byte[] from, int start, int end) {
		int newLength = end - start;
		byte[] to = new byte[newLength];
		for (int i = 0; i < newLength; i++) {
			to[i] = from[start + i];
		}
		return to;
	}

	public static <T> boolean equals(T o1, T o2) {
		if (o1 == null && o2 == null) {
			return true;
		}
		if (o1 == null || o2 == null) {
			return false;
		}
		return o1.equals(o2);
	}

	public static boolean equalsIgnoreCase(String s1, String s2) {
		if (s1 == null && s2 == null) {
			return true;
		}
		if (s1 == null || s2 == null) {
			return false;
		}
		return s1.equalsIgnoreCase(s2);
	}

	public static boolean is8bit(String array) {
		if (array == null) {
			return false;
		}
		for (int i = 0, n = array.length(); i < n; i++) {
			// A single char above 127 makes the result true. Null gives false.
			if (array.charAt(i) > 127) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEmpty(String s) {
		if (s == null) {
			return true;
		}
		return s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static int length(CharSequence s) {
		if (s == null) {
			return 0;
		}
		return s.length();
	}

	/**
	 * Each char is turned back into one ISO-8859-1 byte, and those bytes are decoded in
	 * newCharset. This way, text decoded as ISO-8859-1 can be decoded again, for example as UTF-8.
	 */
	public static String reEncode(String s, String newCharset) throws UnsupportedEncodingException {
		if (s == null) {
			return s;
		}
		// String => Bytes
		byte[] bytes = s.getBytes("iso-8859-1");
		// Bytes => String
		return new String(bytes, newCharset);
	}

	/**
	 * A timeout is only logged and swallowed. Anything else is rethrown wrapped in
	 * RuntimeException.
	 */
	public static void rethrowNonTimeoutException(Throwable ex) {
		if (!(ex instanceof TimeoutException)) {
			throw new RuntimeException(ex);
		} else {
			Track.it(ex);
		}
	}

	public static <T> boolean isEmpty(final T[] array) {
		if (array == null) {
			return true;
		}
		return array.length == 0;
	}

	public static <T> boolean isEmpty(final byte[] values) {
		if (values == null) {
			return true;
		}
		return values.length == 0;
	}

}
