/*
 * Exposes one RuntimeException through a static field that every caller shares.
 */
package com.elmelia.offlinesession;

public class SessionErrorHolder {
	public static RuntimeException error;
}
