package com.elmelia;

/**
 * Headers set on parts the app builds.
 */
public class MessageHeaders {
	/**
	 * Marks a part whose content could not be had; the parser reads it back as a missed attachment.
	 */
	public static final String HEADER_MISSED = HeaderNames.statusHeader;
}
