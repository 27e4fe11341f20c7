package com.elmelia.activity;

/**
 * The extras a notification opens NotificationActivity with.
 */
public class NotificationExtras {
	public String email;
	public String path;
	public String name;
}
