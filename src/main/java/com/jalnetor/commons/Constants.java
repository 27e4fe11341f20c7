package com.jalnetor.commons;

public class Constants {
	/**
	 * No log tags: file logging off.
	 */
	public static final String[] noTags = new String[0];
}
