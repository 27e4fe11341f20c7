package com.jalnetor.commons.spans;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.SpannedHtmlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Building and inspecting styled text.
 */
public class SpanUtils {
	private static final String TRACK = "Editor";
	private static List<SpanInfo> retained = new ArrayList<SpanInfo>();

	public static SpannableString toSpannable(String text) {
		return new SpannableString(text == null ? "" : text);
	}

	public static void append(SpannableStringBuilder sb, String text) {
		sb.append(text);
	}

	/**
	 * Appends text and puts each of the spans over exactly that text.
	 */
	public static void append(SpannableStringBuilder sb, String text, Object... spans) {
		int start = sb.length();
		sb.append(text);
		int end = sb.length();
		for (Object span : spans) {
			sb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static void appendSpan(SpannableStringBuilder sb, String text, Object span) {
		append(sb, text, span);
	}

	public static void appendClickable(SpannableStringBuilder sb, String text, ClickableSpan span) {
		append(sb, text, span);
	}

	public static void appendLink(SpannableStringBuilder sb, String text, ClickableSpan span) {
		append(sb, text, span);
	}

	public static CharSequence join(List<CharSequence> items, String separator) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(items.get(i));
		}
		return sb;
	}

	public static StyleSpan newStyleSpan() {
		return new StyleSpan(Typeface.BOLD);
	}

	private static SpannableString bolded(String text) {
		SpannableString s = toSpannable(text);
		s.setSpan(newStyleSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	public static SpannableString bold(String text) {
		return bolded(text);
	}

	public static SpannableString styled(String text) {
		return bolded(text);
	}

	public static SpannableString highlight(String text) {
		return bolded(text);
	}

	public static ForegroundColorSpan colorSpan(int color) {
		return new ForegroundColorSpan(color);
	}

	public static ClickableSpan clickSpan(final Runnable onClick) {
		return new ClickSpan() {
			@Override
			public void onClick(View widget) {
				onClick.run();
			}
		};
	}

	/**
	 * A clickable span drawn underlined in the given color.
	 */
	public static ClickableSpan clickable(final Runnable onClick, final int color) {
		return new ClickSpan() {
			@Override
			public void onClick(View widget) {
				onClick.run();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(color);
			}
		};
	}

	public static void setSpan(Spannable s, Object span, int start, int end, int flags) {
		s.setSpan(span, start, end, flags);
	}

	/**
	 * Puts the span over the whole text.
	 */
	public static void setSpan(Spannable s, Object span, int flags) {
		s.setSpan(span, 0, s.length(), flags);
	}

	public static void applySpan(Spannable s, Object span, int flags) {
		setSpan(s, span, flags);
	}

	public static void attachSpan(Spannable s, Object span, int flags) {
		setSpan(s, span, flags);
	}

	public static void setSpanAt(Spannable s, Object span, int start, int end, int flags) {
		s.setSpan(span, start, end, flags);
	}

	public static void setSpanRange(Spannable s, Object span, int start, int end, int flags) {
		s.setSpan(span, start, end, flags);
	}

	public static void putSpan(Spannable s, Object span, int start, int end, int flags) {
		s.setSpan(span, start, end, flags);
	}

	public static void restoreSpan(Spannable s, Object span, int start, int end, int flags) {
		s.setSpan(span, start, end, flags);
	}

	public static void removeSpanInfo(Spannable s, SpanInfo info) {
		s.removeSpan(info.span);
	}

	public static Object[] getSpans(Spanned s) {
		return s.getSpans(0, s.length(), Object.class);
	}

	public static SpanInfo getSpanInfo(Spanned s, Object span) {
		return new SpanInfo(span, s.getSpanStart(span), s.getSpanEnd(span), s.getSpanFlags(span));
	}

	/**
	 * The spans of the type, in text order.
	 */
	public static <T> List<SpanRange> getSpans(Spanned s, Class<T> type) {
		final Spanned text = s;
		T[] spans = s.getSpans(0, s.length(), type);
		Arrays.sort(spans, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				return text.getSpanStart(a) - text.getSpanStart(b);
			}
		});
		List<SpanRange> list = new ArrayList<SpanRange>();
		for (T span : spans) {
			list.add(new SpanRange(span, s.getSpanStart(span), s.getSpanEnd(span), s.getSpanFlags(span)));
		}
		return list;
	}

	public static <T> List<SpanInfo> findSpans(Spanned s, Class<T> type) {
		return new ArrayList<SpanInfo>(getSpans(s, type));
	}

	public static <T> List<SpanInfo> findSpansOfType(Spanned s, Class<T> type) {
		return findSpans(s, type);
	}

	public static <T> List<SpanInfo> getSpanInfos(Spanned s, Class<T> type) {
		return findSpans(s, type);
	}

	/**
	 * The first span of the type in text order, or null.
	 */
	public static <T> SpanInfo findSpanInfo(Spanned s, Class<T> type) {
		List<SpanRange> spans = getSpans(s, type);
		return spans.isEmpty() ? null : spans.get(0);
	}

	public static boolean isWholeTextSpan(Spanned s, Object span) {
		return s.getSpanStart(span) == 0 && s.getSpanEnd(span) == s.length();
	}

	public static <T> List<SpanRecord> saveSpans(Spannable s, Class<T> type) {
		List<SpanRecord> list = new ArrayList<SpanRecord>();
		for (T span : s.getSpans(0, s.length(), type)) {
			list.add(new SpanRecord(span, s.getSpanStart(span), s.getSpanEnd(span), s.getSpanFlags(span)));
		}
		return list;
	}

	public static void restoreSpans(Spannable s, List<SpanRecord> saved) {
		for (SpanRecord record : saved) {
			s.setSpan(record.span, record.start, record.end, record.flags);
		}
	}

	/**
	 * Calls back for each stretch of text that no span of the type covers.
	 */
	public static <T> void forEachUncovered(Spanned s, Class<T> type, RangeCallback callback) {
		int length = s.length();
		int position = 0;
		while (position < length) {
			int next = s.nextSpanTransition(position, length, type);
			if (s.getSpans(position, next, type).length == 0) {
				callback.onRange(position, next);
			}
			position = next;
		}
	}

	/**
	 * Finds the placeholder in the text, adding it at the end when it is not there, and puts the
	 * span over it.
	 */
	public static void replacePlaceholder(SpannableStringBuilder sb, String placeholder, Object span) {
		int start = sb.toString().indexOf(placeholder);
		if (start == -1) {
			start = sb.length();
			sb.append(placeholder);
		}
		sb.setSpan(span, start, start + placeholder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Sets every span again at its place, so a TextView showing the text lays it out anew.
	 */
	public static void invalidate(Spannable s) {
		for (Object span : getSpans(s)) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			int flags = s.getSpanFlags(span);
			s.removeSpan(span);
			s.setSpan(span, start, end, flags);
		}
	}

	public static void refreshEditable(Editable editable) {
		invalidate(editable);
	}

	public static String toPlainText(Spanned s) {
		return s == null ? null : s.toString();
	}

	/**
	 * Keeps a copy of the text's spans and their ranges for later inspection.
	 */
	public static void retainSpans(Spannable s) {
		List<SpanInfo> list = new ArrayList<SpanInfo>();
		for (Object span : getSpans(s)) {
			list.add(getSpanInfo(s, span));
		}
		retained = list;
		Track.me(TRACK, "Retained %s spans", list.size());
	}

	public static void dump(Spanned s) {
		for (Object span : getSpans(s)) {
			Track.me(TRACK, "%s [%s, %s) flags = %s", span.getClass().getSimpleName(), s.getSpanStart(span), s.getSpanEnd(span), s.getSpanFlags(span));
		}
	}

	/**
	 * The text without the spans of the excluded types, as plain text and as HTML.
	 */
	public static SpanInfo convert(TextView editor, SpannableStringBuilder builder, Class<?>... excluded) {
		SpannableStringBuilder copy = new SpannableStringBuilder(builder);
		for (Class<?> type : excluded) {
			for (Object span : copy.getSpans(0, copy.length(), type)) {
				copy.removeSpan(span);
			}
		}
		SpanInfo info = new SpanInfo();
		info.text = copy.toString();
		info.html = SpannedHtmlUtils.toHtml(copy, editor);
		return info;
	}
}
