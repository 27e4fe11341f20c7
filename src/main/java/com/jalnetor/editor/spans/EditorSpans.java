package com.jalnetor.editor.spans;

import android.text.Spannable;
import android.text.Spanned;

import com.jalnetor.editor.EditorFactory;

import java.util.List;

/**
 * SpanUtils under the names the controller and compose use.
 */
public class EditorSpans extends SpanUtils {
	/**
	 * Clips the matching spans out of the range.
	 */
	public static void removeSpans(Spannable spannable, int start, int end, SpanMatcher... kinds) {
		removeMatching(spannable, start, end, kinds);
	}

	public static <T> void removeSpans(Spannable spannable, Class<T> type) {
		removeAllSpansOfType(spannable, type);
	}

	public static <T> void removeSpans(Spannable spannable, int start, int end, Class<T> type) {
		removeSpansOfType(spannable, start, end, type);
	}

	public static List<Object> getSpans(Spanned spanned, int start, int end, Class<?>... kinds) {
		return findSpansOfClasses(spanned, start, end, kinds);
	}

	public static Object[] getSpans(Spanned spanned) {
		return getAllSpans(spanned);
	}

	/**
	 * True for the input method's composing spans (the underline of the word being typed), which the
	 * sent text must not keep.
	 */
	public static boolean isFormatting(Spanned spanned, Object span) {
		return (spanned.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0;
	}

	public static boolean isFormattingKind(Object span) {
		for (Class<?> type : EditorFactory.FORMATTING_SPANS) {
			if (type.isInstance(span)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when matching spans cover the whole range.
	 */
	public static boolean isApplied(Spannable spannable, int start, int end, SpanMatcher matcher) {
		return isCovered(spannable, start, end, matcher);
	}

	/**
	 * True when a matching span goes on at the cursor, that is touches it without starting there.
	 */
	public static boolean isAppliedAt(Spannable spannable, int position, SpanMatcher matcher) {
		return hasSpanNotStartingAt(spannable, position, matcher);
	}

	public static void unapply(Spannable spannable, List<Object> spans, int start, int end) {
		clipSpans(spannable, spans, start, end);
	}
}
