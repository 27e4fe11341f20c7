/*
 * Optional string wrapper; hasText and isEmpty are exact opposites and test only for null, not
 * length.
 */
package com.elmelia;

public class TextHolder {
	private String text;

	public TextHolder() {
	}

	public CharSequence getText() {
		return text;
	}

	public TextHolder(String text) {
		this.text = text;
	}

	public boolean hasText() {
		return text != null;
	}

	public boolean isEmpty() {
		return text == null;
	}
}
