/*
 * Holds the encoded key in a public static field that is not final, so any code can reassign it at
 * run time.
 */
package com.elmelia;

public class EncodedKeys {
	public static String encodedKey = "YOUR_LICENSE_PUBLIC_KEY";
}
