package com.jalnetor.editor;

import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.jalnetor.commons.spans.SpanInfo;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.editor.spans.EditorSpans;
import com.jalnetor.editor.undo.UndoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds editor hosts and holds the span bookkeeping shared by the controller, the bullet editor
 * and the undo manager.
 */
public class EditorFactory {
	/**
	 * The span classes that count as formatting: removed by clear formatting and moved along with
	 * the text on each edit.
	 */
	public static final Class<?>[] FORMATTING_SPANS = {StyleSpan.class, UnderlineSpan.class, StrikethroughSpan.class,
			ForegroundColorSpan.class, BackgroundColorSpan.class, RelativeSizeSpan.class, AbsoluteSizeSpan.class,
			TypefaceSpan.class, SubscriptSpan.class, SuperscriptSpan.class};

	/**
	 * The spans an undo entry saves and restores.
	 */
	public static final Class<?> spanClass = CharacterStyle.class;

	/**
	 * A host whose undo manager records every change of the edit text.
	 */
	public static EditorHost forEditText(MyEditText editText, int historyLimit) {
		EditorHost host = EditorHost.create(editText, historyLimit);
		UndoManager undoManager = host.getUndoManager();
		host.getWatchers().addWatcher(undoManager.startWatcher);
		host.getWatchers().addWatcher(undoManager.endWatcher);
		return host;
	}

	public static List<SpanInfo> snapshotSpans(Spannable spannable) {
		return SpanUtils.findSpans(spannable, spanClass);
	}

	public static List<SpanInfo> captureSpans(Spannable spannable) {
		List<SpanInfo> result = new ArrayList<SpanInfo>();
		for (Object span : spannable.getSpans(0, spannable.length(), Object.class)) {
			if (EditorSpans.isFormattingKind(span)) {
				result.add(new SpanInfo(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), spannable.getSpanFlags(span)));
			}
		}
		return result;
	}

	/**
	 * Works out the replaced range from the two texts (the cursor ends an insertion) and moves the
	 * spans to where their text now stands. Spans whose text was all removed are dropped.
	 */
	public static List<SpanInfo> adjustSpans(String previousText, List<SpanInfo> previousSpans, String currentText, int currentSelection) {
		int oldLength = previousText.length();
		int newLength = currentText.length();
		int delta = newLength - oldLength;
		int min = Math.min(oldLength, newLength);

		int prefix = 0;
		while (prefix < min && previousText.charAt(prefix) == currentText.charAt(prefix)) {
			prefix++;
		}
		int limit = currentSelection - Math.max(delta, 0);
		if (limit >= 0 && prefix > limit) {
			prefix = limit;
		}
		int suffix = 0;
		while (suffix < min - prefix && previousText.charAt(oldLength - 1 - suffix) == currentText.charAt(newLength - 1 - suffix)) {
			suffix++;
		}
		int oldEnd = oldLength - suffix;
		int newEnd = newLength - suffix;

		List<SpanInfo> result = new ArrayList<SpanInfo>();
		for (SpanInfo info : previousSpans) {
			int start = info.start < prefix ? info.start : (info.start >= oldEnd ? info.start + delta : newEnd);
			int end = info.end <= prefix ? info.end : (info.end >= oldEnd ? info.end + delta : prefix);
			if (start < end) {
				result.add(new SpanInfo(info.span, start, end, info.flags));
			}
		}
		return result;
	}

	/**
	 * The index of the line break at or after cursor, or the text length on the last line.
	 */
	public static int getLineEnd(CharSequence text, int cursor) {
		for (int i = Math.max(cursor, 0); i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				return i;
			}
		}
		return text.length();
	}
}
