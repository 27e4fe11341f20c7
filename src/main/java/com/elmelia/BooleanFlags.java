/*
 * Holder of three public boolean flags, set to their starting values.
 */
package com.elmelia;

public class BooleanFlags {
	public boolean flagDisabled = false;
	public boolean flagEnabled = true;
	public boolean flagOff = false;
}
