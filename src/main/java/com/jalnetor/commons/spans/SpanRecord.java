package com.jalnetor.commons.spans;

/**
 * A span saved by SpanUtils.saveSpans, to be put back by restoreSpans.
 */
public class SpanRecord extends SpanInfo {
	public SpanRecord(Object span, int start, int end, int flags) {
		super(span, start, end, flags);
	}
}
