package com.elmelia.activity.messagecompose;

/**
 * One item of the message being composed. Status 3 marks an item the user removed.
 */
public class ComposeItem {
	public int status;
}
