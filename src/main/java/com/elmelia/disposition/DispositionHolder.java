/*
 * Mutable holder for a single text value, with no behaviour.
 */
package com.elmelia.disposition;

public class DispositionHolder {
	public String text;
}
