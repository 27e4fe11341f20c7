/*
 * Column expressions that SortUtils.applySort picks from for each sort column.
 */
package com.elmelia.filter;

public class ColumnValues {
	public String subject;
	public String from;
	public String to;
	public String flagged;
	public String seen;
	public String hasAttachment;
	public String size;
	public String[] values = new String[]{};
}
