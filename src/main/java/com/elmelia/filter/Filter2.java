package com.elmelia.filter;

/**
 * The view parameters of one folder: its virtual-folder filter, its sort mode and the display
 * switches. Each load or save gets a new id. clone is shallow.
 */
public class Filter2 implements Cloneable {
	public int id;
	public MailFilter mailFilter;
	/**
	 * The same filter as mailFilter, under the name the message queries read.
	 */
	public MailFilter filter;
	public SortMode sortMode;
	public MailFilter include;
	public MailFilter exclude;
	public boolean showSentInConversations;
	public boolean showSentHavingReports;
	public boolean showHidden;
	public boolean showDeliveryReports;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
