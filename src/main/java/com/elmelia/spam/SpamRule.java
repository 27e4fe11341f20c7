/*
 * A plain holder of a key, a value and a note for one spam rule.
 */
package com.elmelia.spam;

public class SpamRule {

	public String key;
	public String value;
	public String note;
}
