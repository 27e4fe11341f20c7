package com.jalnetor.commons.spans;

/**
 * A span's range in a text, as SpanUtils.getSpans gives it.
 */
public class SpanRange extends SpanInfo {
	public SpanRange(Object span, int start, int end, int flags) {
		super(span, start, end, flags);
	}
}
