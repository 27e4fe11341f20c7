package com.elmelia.activity.messageslist;

/**
 * A made-up message row for previewing the list style: the texts to show and its state.
 */
public class SampleMessage {
	public String from;
	public String subject;
	public boolean unread;
	/**
	 * The row's flag (colour mark) index; 0 means none.
	 */
	public int flags;
	public String day;
	public String date;
	public String time;
	public boolean selected;
}
