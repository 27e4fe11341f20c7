/*
 * Holds the folder path constant that marks the combined inbox.
 */
package com.elmelia.second;

public final class ConstantsHolder {
	public static final String COMBINED_INBOX = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
}
