package com.elmelia.partial;

/**
 * One body of a partial message (HTML or plain): where its text is cached and how it is encoded.
 */
public class PartialAddressPair implements Cloneable {
	public String contentId;
	public String charset;
	public String text;

	public PartialAddressPair copy() {
		try {
			return (PartialAddressPair) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
