/*
 * Both methods return their argument unchanged, null included.
 */
package extras;

public class StringPassThrough {

	public static String keepText(final String text) {
		return text;
	}

	public static String keep(final String text) {
		return text;
	}

}
