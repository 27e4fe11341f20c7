/*
 * Helpers that find, test and remove spans on Spannable text over a character range. Spans are
 * found with findSpans, which filters by SpanMatcher and the span's flags, or with
 * findSpansOfClasses, which filters by class. removeMatching and removeSpansOfClasses pass what
 * they find to clipSpans, which trims each span so that it lies outside the range. A span that
 * straddles the range is split into two new spans of the same kind. isCovered sorts the matched
 * spans by start to look for gaps, and setStyleSpan replaces any overlapping StyleSpans with one
 * span over their combined extent.
 */
package com.jalnetor.editor.spans;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.jalnetor.commons.spans.SpanHelper;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.Compare;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpanUtils {
	public static void removeMatching(Spannable spannable, int start,
			int end, SpanMatcher... kinds) {
		// Kinds are handled one after another, and each pass queries the spans again, so it sees
		// the bounds left by earlier passes.
		for (SpanMatcher kind : kinds) {
			List<Object> spans = findSpans( spannable, start, end, kind );
			clipSpans( spannable, spans, start, end );
		}
	}

	public static void removeSpansOfClasses(Spannable spannable, int start,
			int end, Class<?>... classes) {
		for (Class<?> clazz : classes) {
			List<Object> spans = findSpansOfClasses( spannable, start, end,
					clazz );
			clipSpans( spannable, spans, start, end );
		}
	}

	/**
	 * Each span falls into one of four cases against the interval. For an interval of 5..10: a
	 * span at 6..9 is removed, 6..15 is reset to 10..15, 3..8 is reset to 3..5, and 2..12 is
	 * replaced by two copies at 2..5 and 10..12. Trimmed spans are set again with
	 * SPAN_EXCLUSIVE_INCLUSIVE, so their earlier flags are not kept.
	 */
	public static <T> void clipSpans(Spannable spannable, List<T> spans,
			int intervalStart, int intervalEnd) {
		for (Object span : spans) {
			int spanStart = spannable.getSpanStart( span );
			int spanEnd = spannable.getSpanEnd( span );
			if (spanStart >= intervalStart && spanEnd <= intervalEnd) {
				// fully covered
				spannable.removeSpan( span );
			} else if (spanStart >= intervalStart
					&& spanEnd > intervalEnd) {
				// clip start
				SpanHelper.setSpan( spannable, span, intervalEnd, spanEnd,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
			} else if (spanStart < intervalStart
					&& spanEnd <= intervalEnd) {
				// clip end
				SpanHelper.setSpan( spannable, span, spanStart, intervalStart,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
			} else if (spanStart < intervalStart
					&& spanEnd > intervalEnd) {
				// make copy
				CharacterStyle firstMatch;
				CharacterStyle secondMatch;
				Class type = span.getClass();

				// StyleSpan is tested with instanceof, but every other class by exact equality, so
				// a subclass such as MyBackgroundColorSpan needs its own branch. Any class not
				// listed here throws.
				if (span instanceof StyleSpan) {
					int style = ((StyleSpan) span).getStyle();
					firstMatch = new StyleSpan( style );
					secondMatch = new StyleSpan( style );
				} else if (type.equals( UnderlineSpan.class )) {
					firstMatch = new UnderlineSpan();
					secondMatch = new UnderlineSpan();
				} else if (type.equals( ForegroundColorSpan.class )) {
					int color = ((ForegroundColorSpan) span)
							.getForegroundColor();
					firstMatch = new ForegroundColorSpan( color );
					secondMatch = new ForegroundColorSpan( color );
				} else if (type.equals( BackgroundColorSpan.class )) {
					int color = ((BackgroundColorSpan) span)
							.getBackgroundColor();
					firstMatch = new BackgroundColorSpan( color );
					secondMatch = new BackgroundColorSpan( color );
				} else if (type.equals( MyBackgroundColorSpan.class )) {
					int color = ((MyBackgroundColorSpan) span)
							.getBackgroundColor();
					firstMatch = new MyBackgroundColorSpan( color );
					secondMatch = new MyBackgroundColorSpan( color );
				} else if (type.equals( SubscriptSpan.class )) {
					firstMatch = new SubscriptSpan();
					secondMatch = new SubscriptSpan();
				} else if (type.equals( SuperscriptSpan.class )) {
					firstMatch = new SuperscriptSpan();
					secondMatch = new SuperscriptSpan();
				} else if (type.equals( AbsoluteSizeSpan.class )) {
					int size = ((AbsoluteSizeSpan) span).getSize();
					firstMatch = new AbsoluteSizeSpan( size );
					secondMatch = new AbsoluteSizeSpan( size );
				} else if (type.equals( RelativeSizeSpan.class )) {
					float size = ((RelativeSizeSpan) span)
							.getSizeChange();
					firstMatch = new RelativeSizeSpan( size );
					secondMatch = new RelativeSizeSpan( size );
				} else if (type.equals( TypefaceSpan.class )) {
					String family = ((TypefaceSpan) span).getFamily();
					firstMatch = new TypefaceSpan( family );
					secondMatch = new TypefaceSpan( family );
				} else {
					throw new RuntimeException( "Unexpected style: "
							+ span.getClass().getName() );
				}

				SpanHelper.setSpan( spannable, firstMatch, spanStart, intervalStart,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
				SpanHelper.setSpan( spannable, secondMatch, intervalEnd, spanEnd,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE );

				// Once the original is removed, only the two outer pieces remain, so the interval
				// itself loses this style.
				spannable.removeSpan( span );
			}
		}
	}

	/**
	 * getSpanStart returns -1 for a span that is not attached to this text.
	 */
	public static boolean hasSpan(Spanned linkSpannable, Object span) {
		return linkSpannable.getSpanStart( span ) != -1;
	}

	protected static StyleSpan newStyleSpan(int fontType) {
		return new StyleSpan( fontType );
	}

	/**
	 * Every span touching the range is fetched as an Object and kept only if some matcher accepts
	 * it with its current flags.
	 */
	public static List<Object> findSpans(Spannable spannable, int start,
			int end, SpanMatcher... kinds) {
		List<Object> result = AppUtils.newArrayList();
		for (Object span : spannable.getSpans( start, end, Object.class )) {
			int spanFlags = spannable.getSpanFlags( span );
			if (matchesAny( span, spanFlags, kinds ))
				result.add( span );
		}
		return result;
	}

	public static List<Object> findSpansOfClasses(Spanned spanned, int start,
			int end, Class<?>... kinds) {
		List<Object> result = AppUtils.newArrayList();
		for (Object span : spanned.getSpans( start, end, Object.class )) {
			if (isInstanceOfAny( span, kinds ))
				result.add( span );
		}
		return result;
	}

	public static List<Object> findAllSpansOfClasses(Spanned spanned,
			Class<?>... kinds) {
		return findSpansOfClasses( spanned, 0, spanned.length(), kinds );
	}

	/**
	 * The argument must be a Spanned; any other CharSequence throws ClassCastException.
	 */
	public static Object[] getAllSpans(CharSequence s) {
		Spanned spanned = (Spanned) s;
		return spanned.getSpans( 0, spanned.length(), Object.class );
	}

	public static boolean isFlagSet(int spanFlags) {
		return (spanFlags & Spanned.SPAN_COMPOSING) != 0;
	}

	public static boolean isSpanFlagged(Spannable spannable, Object span) {
		int flags = spannable.getSpanFlags( span );
		return isFlagSet( flags );
	}

	public static boolean isCovered(Spannable spannable, int start,
			int end, SpanMatcher matcher) {
		List<Object> spans = findSpans( spannable, start, end, matcher );
		return isRangeCovered( spannable, spans, start, end );
	}

	public static boolean isRangeCovered(final Spannable spannable,
			List<Object> spans, int start, int end) {
		// When no spans match, nothing covers the range, even if start equals end.
		if (spans.size() == 0)
			return false;

		// Sorting by start lets a single left-to-right sweep find gaps; note that this reorders
		// the caller's list in place.
		Collections.sort( spans, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				int lhsStart = spannable.getSpanStart( lhs );
				int rhsStart = spannable.getSpanStart( rhs );
				return Compare.compareInts( lhsStart, rhsStart );
			}
		} );

		// x is the furthest offset covered so far. For the range 0..10, spans 0..4 and 3..10 move
		// x to 4 and then to 10, giving true. Spans 0..4 and 5..10 stop at the gap, because 4 < 5,
		// giving false.
		int x = start;

		for (Object span : spans) {
			int lhsStart = spannable.getSpanStart( span );
			int lhsEnd = spannable.getSpanEnd( span );

			if (x < lhsStart)
				// gap
				return false;

			// Taking the max keeps x from moving back when a span lies inside one already seen.
			x = Math.max( x, lhsEnd );
		}

		return x >= end;
	}

	private static boolean matchesAny(Object span, int spanFlags,
			SpanMatcher... kinds) {
		for (SpanMatcher kind : kinds) {
			if (kind.matches( span, spanFlags ))
				return true;
		}
		return false;
	}

	private static boolean isInstanceOfAny(Object span,
			Class<?>... kinds) {
		for (Class<?> kind : kinds) {
			if (kind.isInstance( span ))
				return true;
		}
		return false;
	}

	/**
	 * Any shared bit counts, so asking for BOLD also matches a BOLD_ITALIC span.
	 */
	static boolean hasStyle(Object span, int fontFlags) {
		if (!(span instanceof StyleSpan))
			return false;
		int style = ((StyleSpan) span).getStyle();
		return (style & fontFlags) != 0;
	}

	public static boolean hasSpanNotStartingAt(Spannable p,
			int startOffset, SpanMatcher matcher) {
		// Spans found for the empty range at startOffset that begin exactly there are skipped; the
		// first one that begins at any other offset gives true.
		for (Object span : findSpans( p, startOffset, startOffset, matcher )) {
			if (p.getSpanStart( span ) == startOffset)
				continue;
			return true;
		}
		return false;
	}

	private static int maxSpanEnd(Spannable p, Object[] spans) {
		// This starts at 0, so an empty array gives 0; setStyleSpan calls it only when the array
		// is non-empty.
		int result = 0;
		for (Object span : spans) {
			result = Math.max( result, p.getSpanEnd( span ) );
		}
		return result;
	}

	private static int minSpanStart(Spannable p, Object[] spans) {
		// This starts at Integer.MAX_VALUE, which an empty array would return unchanged.
		int result = Integer.MAX_VALUE;
		for (Object span : spans) {
			result = Math.min( result, p.getSpanStart( span ) );
		}
		return result;
	}

	/**
	 * Every span of the type that touches the range is removed whole, with no clipping, so any
	 * part outside start..end goes too.
	 */
	public static <T> void removeSpansOfType(Spannable p, int start,
			int end, Class<T> type) {
		Object[] styleSpans = p.getSpans( start, end, type );
		for (Object span : styleSpans) {
			p.removeSpan( span );
		}
	}

	public static <T> void removeAllSpansOfType(Spannable p,
			Class<T> type) {
		removeSpansOfType( p, 0, p.length(), type );
	}

	public static void removeSpanArray(Spannable p, Object[] spans) {
		for (Object span : spans)
			p.removeSpan( span );
	}

	/**
	 * Every StyleSpan touching the range is removed, whatever its style, and the given span is set
	 * over the union of the range and their extents. Example: for the range 5..8, with a bold span
	 * at 2..6 and an italic span at 7..12, the result is one span over 2..12.
	 */
	public static void setStyleSpan(Spannable p, int start, int end,
			StyleSpan styleSpan) {
		Object[] styleSpans = p.getSpans( start, end, StyleSpan.class );

		// With no existing spans the range stays as given, and the min/max helpers are never
		// called on an empty array.
		if (styleSpans.length != 0) {
			start = Math.min( start, minSpanStart( p, styleSpans ) );
			end = Math.max( end, maxSpanEnd( p, styleSpans ) );
		}

		removeSpanArray( p, styleSpans );

		// SPAN_EXCLUSIVE_INCLUSIVE lets text typed at the span's end extend it, but not text typed
		// at its start.
		SpanHelper.setSpan( p, styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
	}
}
