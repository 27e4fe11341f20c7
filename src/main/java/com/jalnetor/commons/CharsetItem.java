package com.jalnetor.commons;

/**
 * One entry of the charset list: its label and the charset name (null for "Auto detect").
 */
public class CharsetItem {
	public String title;
	public String charset;

	public CharsetItem(String title, String charset) {
		this.title = title;
		this.charset = charset;
	}

	public CharsetItem(PairHolder pair) {
		this(pair.first, pair.second);
	}

	@Override
	public String toString() {
		return title;
	}
}
