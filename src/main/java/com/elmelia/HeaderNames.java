package com.elmelia;

/**
 * Header that mbox export puts on a message (and MessageBuilder on a part) whose content was not
 * exported in full: "missed" for no content, "preview" for a signed message.
 */
public class HeaderNames {
	public static final String downloadPolicy = "X-ElmeLia-Export-Type";
	public static final String statusHeader = downloadPolicy;
}
