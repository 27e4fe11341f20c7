/*
 * Plain holder for one message header: its position, name, value and a hidden flag.
 */
package com.elmelia.poc;

public class HeaderEntry {
	public int order;
	public String name;
	public String value;
	public boolean hidden;
}
