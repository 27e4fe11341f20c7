/*
 * Plain data for one history entry, passed whole to the compose action.
 */
package com.elmelia.history;

public class HistoryItem {
	public String account;
	public String title;
	public String date;
	public String body;
}
