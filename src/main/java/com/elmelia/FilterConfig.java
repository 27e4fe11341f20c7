/*
 * Mutable holder pairing a mail filter with a label, string values, a count and a flag.
 */
package com.elmelia;

import com.elmelia.filter.MailFilter;

public class FilterConfig {
	public MailFilter filter;
	public String label;
	public String[] values;
	public int count;
	public boolean flag;

	public void setValues(String... values) {
		this.values = values;
	}
}
