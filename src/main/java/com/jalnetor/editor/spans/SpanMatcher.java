/*
 * Tests whether a span belongs to one kind, and creates new spans of that kind.
 */
package com.jalnetor.editor.spans;

public interface SpanMatcher {
	boolean matches(Object span, int spanFlags);

	Object create();
}
