package serialization;

import android.os.Bundle;

import java.io.File;

/**
 * Writes and reads the fields of a PGP service message in its Bundle; keys are the field numbers
 * as strings. A file travels as its path.
 */
public class ResponseParser {
	public static void putCode(Bundle bundle, String key, int code) {
		bundle.putInt(key, code);
	}

	public static void putString(Bundle bundle, String key, String value) {
		bundle.putString(key, value);
	}

	public static void putStrings(Bundle bundle, String key1, String value1, String key2, String value2) {
		bundle.putString(key1, value1);
		bundle.putString(key2, value2);
	}

	public static void putStrings(Bundle bundle, String key1, String value1, String key2, char[] value2) {
		bundle.putString(key1, value1);
		bundle.putCharArray(key2, value2);
	}

	public static void putIntArray(Bundle bundle, String key, int[] values) {
		bundle.putIntArray(key, values);
	}

	public static void putFile(Bundle bundle, String key, File file) {
		bundle.putString(key, file == null ? null : file.getPath());
	}

	/**
	 * Null when the bundle holds no path under the key.
	 */
	public static File getFile(Bundle bundle, String key) {
		String path = bundle.getString(key);
		return path == null ? null : new File(path);
	}
}
