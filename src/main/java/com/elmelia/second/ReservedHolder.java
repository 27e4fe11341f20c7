/*
 * Holds the same combined-inbox path value as a separate constant.
 */
package com.elmelia.second;

public final class ReservedHolder {
	public final static String COMBINED_INBOX = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
}
