// Stand-in for utils.Preconditions, this build's package of Scribe's Preconditions (Scribe OAuth library, not served under this name): argument checks that throw IllegalArgumentException.
package utils;

public class Preconditions {

	public static void checkNotNull(Object object, String errorMsg) {
		if (object == null) {
			throw new IllegalArgumentException(errorMsg);
		}
	}

	public static void checkNotEmpty(String string, String errorMsg) {
		if (string == null || string.trim().length() == 0) {
			throw new IllegalArgumentException(errorMsg);
		}
	}
}
