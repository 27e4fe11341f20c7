package com.jalnetor.commons.spans;

/**
 * A span with the range and flags it had in its text. For a converted text (SpanUtils.convert),
 * text and html hold the plain and the HTML form.
 */
public class SpanInfo {
	public Object span;
	public int start;
	public int end;
	public int flags;
	public String text;
	public String html;

	public SpanInfo() {
	}

	public SpanInfo(Object span, int start, int end, int flags) {
		this.span = span;
		this.start = start;
		this.end = end;
		this.flags = flags;
	}
}
