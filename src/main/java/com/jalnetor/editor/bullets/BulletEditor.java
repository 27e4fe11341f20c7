/*
 * Keeps bullet formatting consistent in an EditorBuffer: a bulleted line carries a BulletSpan over
 * the whole line and begins with one space character. As a TextWatcher, beforeTextChanged reshapes
 * or merges spans and queues characters to delete, onTextChanged drops nested spans and marks the
 * text dirty, and afterTextChanged deletes the queued characters and runs rebuildBullets. As a
 * selection listener it moves the caret off a bullet's space, and handleKeyDown does the same for
 * the left arrow. Its own edits run with updating set so the callbacks they fire return early, and
 * setHost must precede the undo-grouped commands, which read the host's undo manager.
 */
package com.jalnetor.editor.bullets;

import static com.jalnetor.commons.utils.AppUtils.isEmptyArray;
import static com.jalnetor.commons.utils.AppUtils.newArrayList;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.view.KeyEvent;

import app.events.IntPairListener;

import com.jalnetor.commons.spans.SpanInfo;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.Compare;
import com.jalnetor.commons.utils.Comparators;
import com.jalnetor.editor.EditorFactory;
import com.jalnetor.editor.EditorHost;
import com.jalnetor.editor.undo.UndoAction;
import com.jalnetor.editor.undo.UndoManager;
import com.elmelia.eventing.EventBus2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BulletEditor implements TextWatcher, IntPairListener {

	/**
	 * Empty tag span that removeBulletAt lays over a line whose bullet was dropped; the last pass
	 * of rebuildBullets looks these up to delete the leftover leading space.
	 */
	private static class MarkerSpan {
	}

	/**
	 * Line bounds as character offsets, start inclusive and end exclusive; in computeLines, end is
	 * the index of the line break or the text length.
	 */
	private static class Range {
		int start;
		int end;

		public int length() {
			return end - start;
		}
	}

	/**
	 * Shared by all instances and passed as the last argument to SpanUtils.setSpan each time a
	 * BulletSpan is set or moved.
	 */
	private static int bulletGap = 18;

	private EditorBuffer buffer;
	private EventBus2 eventOwner = new EventBus2();

	/**
	 * Set while this class edits the buffer itself, so watcher callbacks fired by those edits
	 * return at once instead of reacting to them.
	 */
	private boolean updating;
	/**
	 * Set by onTextChanged and onUndoAction; rebuildIfDirty clears it and then runs rebuildBullets
	 * once.
	 */
	private boolean needsRebuild;
	private boolean needsSpacing;

	public BulletEditor(EditorBuffer buffer) {
		this.buffer = buffer;
	}

	/**
	 * True when some bullet span fully contains the range, starting at or before r.start and
	 * ending at or after r.end.
	 */
	private static boolean isRangeInBullet(Spannable s, Range r) {
		for (BulletSpan span : s.getSpans(r.start, r.end, BulletSpan.class)) {

			if (r.start < s.getSpanStart(span)) {
				continue;
			}

			if (r.end > s.getSpanEnd(span)) {
				continue;
			}

			return true;
		}
		return false;
	}

	/**
	 * Valid indices address an existing character, 0 to length - 1; isOutOfRange below also
	 * accepts length itself as a caret position.
	 */
	private boolean isInvalidIndex(Spannable s, int index) {
		if (index < 0) {
			return true;
		}
		if (index >= s.length()) {
			return true;
		}
		return false;
	}

	private static boolean isOutOfRange(Spannable s, int index) {
		if (index < 0) {
			return true;
		}
		if (index > s.length()) {
			return true;
		}
		return false;
	}

	/**
	 * A line counts as a bare bullet prefix when it is empty or holds a single space, and a bullet
	 * span covers it; any longer line returns false.
	 */
	private static boolean isBulletPrefix(Spannable s, Range r) {
		if (r.length() == 1) {
			if (s.charAt(r.start) != ' ') {
				return false;
			}
			return isRangeInBullet(s, r);
		}
		if (r.length() == 0) {
			return isRangeInBullet(s, r);
		}
		return false;
	}

	/**
	 * The bounds check keeps charAt2 from throwing at or past the end of the text.
	 */
	private boolean isSpaceAt(int index) {
		Spannable t = getText();

		if (isInvalidIndex(t, index)) {
			return false;
		}

		Character c = charAt2(index);
		return isSpace(c);
	}

	private boolean isSpace(Character c) {
		return isChar(c, ' ');
	}

	/**
	 * Without a host the editor never counts as busy, so watcher callbacks still run before
	 * setHost is called.
	 */
	private boolean isEditorBusy() {
		EditorHost host = this.host;
		if (host == null) {
			return false;
		} else {
			return host.isBusy();
		}
	}

	/**
	 * Normalises bullets over the whole text in four passes: split spans at line breaks, make each
	 * span start with a space, drop bullets from bare prefix lines, then delete the spaces those
	 * dropped bullets leave behind. Text edits go through the buffer's insert and remove methods,
	 * so its watchers are told about them.
	 */
	public static void rebuildBullets(EditorBuffer buffer) {
		Editable e = buffer.getEditable();

		// split bullet spans at line breaks
		{
			// Snapshot of span positions, sorted by start; positions are not refreshed while the
			// loop below moves spans.
			List<SpanInfo> spans = SpanUtils.getSpanInfos(e, BulletSpan.class);

			final Comparator<SpanInfo> startComparer = new Comparator<SpanInfo>() {
				@Override
				public int compare(SpanInfo lhs, SpanInfo rhs) {
					return Compare.compareInts(lhs.start, rhs.start);
				}
			};

			Collections.sort(spans, startComparer);

			for (SpanInfo span : spans) {

				int i = indexOfCharInRange(e, '\n', span.start, span.end);

				int start = span.start;
				// Example: a span over 0..9 with a break at 4 yields a new span 0..4 and the
				// original moved to 5..9; the search then resumes at 5, still bounded by the
				// snapshot end 9.
				while (i != -1) {
					int end = i;
					SpanUtils.setSpan(e, new BulletSpan(), start, end, bulletGap);
					SpanUtils.setSpan(e, span.span, end + 1, span.end, bulletGap);

					i = indexOfCharInRange(e, '\n', end + 1, span.end);
					start = end + 1;
				}

			}
		}

		// add spaces for bullets
		{
			// Each inserted space pushes later snapshot positions right by one, so the running
			// count is added to every stored start.
			int insertions = 0;

			List<SpanInfo> spans = SpanUtils.getSpanInfos(e, BulletSpan.class);
			final Comparator<SpanInfo> startComparer = new Comparator<SpanInfo>() {
				@Override
				public int compare(SpanInfo lhs, SpanInfo rhs) {
					return Compare.compareInts(lhs.start, rhs.start);
				}
			};
			Collections.sort(spans, startComparer);

			for (SpanInfo span : spans) {
				int start = span.start + insertions;

				// A span that starts at the end of the text or on a non-space character gets a
				// space inserted at its start.
				if (start >= e.length() || e.charAt(start) != ' ') {
					buffer.insertAt(start, " ");

					insertions++;
				}
			}
		}

		// Lines are computed after the spaces are inserted, so prefix detection sees the final
		// text.
		List<Range> lines = computeLines(e);

		for (int i = 0; i < lines.size(); i++) {
			Range rP;

			if (i == 0) {
				rP = null;
			} else {
				rP = lines.get(i - 1);
			}

			Range r = lines.get(i);

			// Only bare prefix lines, empty or a lone space under a bullet, are considered for
			// removal.
			if (!isBulletPrefix(e, r)) {
				continue;
			}

			if (rP == null) {
				// first line has no previous line, so remove the bullet
				removeBulletAt(e, r);
				continue;
			}

			// When the previous line is bulleted and is itself a bare prefix, both bullets go; a
			// bulleted previous line with content keeps this prefix.
			if (isRangeInBullet(e, rP)) {
				if (isBulletPrefix(e, rP)) {
					// complex merge case of 2 bullet lines
					removeBulletAt(e, rP);
					removeBulletAt(e, r);
				}
			} else {
				// convert bullet prefix to regular line
				removeBulletAt(e, r);
			}

		}

		// remove the spaces left at removed bullets
		{
			// Goes down by one for each removed space, so adding it to later snapshot starts
			// shifts them left: markers at 3 and 10 become deletions at 3 and then 9.
			int deletions = 0;

			List<SpanInfo> spans = SpanUtils.getSpanInfos(e, MarkerSpan.class);
			final Comparator<SpanInfo> startComparer = new Comparator<SpanInfo>() {
				@Override
				public int compare(SpanInfo lhs, SpanInfo rhs) {
					return Compare.compareInts(lhs.start, rhs.start);
				}
			};
			Collections.sort(spans, startComparer);

			for (SpanInfo span : spans) {
				int start = span.start + deletions;

				if (e.charAt(start) == ' ') {
					buffer.removeRange(start, start + 1);

					deletions--;
				}
			}
		}

	}

	/**
	 * Does nothing when no bullet span starts exactly at the line start.
	 */
	private static void removeBulletAt(Spannable s, Range r) {
		BulletSpan span = findBulletAt(s, r.start);
		if (span == null) {
			return;
		}

		s.removeSpan(span);
		// mark the line so its leading space is removed later
		SpanUtils.setSpan(s, new MarkerSpan(), r.start, r.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Returns a bullet span whose start equals the index, or null; the text length is accepted as
	 * an index, so a span at the very end can be found.
	 */
	private static BulletSpan findBulletAt(Spannable t, int start) {
		if (isOutOfRange(t, start)) {
			return null;
		}

		for (BulletSpan span : t.getSpans(start, start, BulletSpan.class)) {
			if (t.getSpanStart(span) == start) {
				return span;
			}
		}
		return null;
	}

	private Spannable getText() {
		return buffer.getEditable();
	}

	private static int indexOfChar(CharSequence table, char c, int start) {
		int end = table.length();
		return indexOfCharInRange(table, c, start, end);
	}

	/**
	 * Returns the first index of c in [start, end), with end clamped to the sequence length, or -1
	 * when there is none or start is not below end.
	 */
	private static int indexOfCharInRange(CharSequence table, char c, int start, int end) {
		end = Math.min(end, table.length());

		int i;

		for (i = start; i < end; i++) {
			char ch = table.charAt(i);
			if (ch == c) {
				return i;
			}
		}
		return -1;
	}

	public boolean isUpdating() {
		return updating;
	}

	/**
	 * Handles only the unmodified left arrow. When the selection end sits right after the leading
	 * space of a bulleted line, it jumps two places left to the end of the previous line, so the
	 * caret never lands between the line break and the space. Returns true only in that case; on
	 * the first line the target is -1, setSelectionSafe ignores it, and the key still counts as
	 * handled.
	 */
	public boolean handleKeyDown(int keyCode, int modifiers) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			if (modifiers != 0) {
				break;
			}

			Spannable t = getText();
			int start = Selection.getSelectionStart(t);
			int end = Selection.getSelectionEnd(t);

			// if last selected char is a space
			if (!isSpace(charBefore(end))) {
				break;
			}

			// the line must carry a bullet span
			int lineStart = lineStartOf(end);
			int lineEnd = lineEndOf(end);
			// The span must cover exactly this line, from its start to its end.
			BulletSpan span = findExactSpan(lineStart, lineEnd, BulletSpan.class);
			if (span == null) {
				break;
			}

			// only continue if the cursor is right after the bullet's space
			if (lineStart != end - 1) {
				break;
			}

			if (start != end) {
				// move the selection end over the space to the previous line
				setSelectionSafe(getText(), start, end - 2);
			} else {
				// move the cursor over the space to the previous line
				setSelectionSafe(getText(), end - 2, end - 2);
			}

			return true;
		}
		}
		return false;
	}

	/**
	 * Runs through the host's undo event and forces a full rebuild unless this class is already
	 * editing or the host is busy.
	 */
	protected void onUndoAction() {

		if (updating) {
			return;
		}

		if (isEditorBusy()) {
			return;
		}

		updating = true;
		try {
			needsRebuild = true;
			rebuildIfDirty();
		} finally {
			updating = false;
		}

	}

	private void rebuildIfDirty() {
		if (needsRebuild) {
			needsRebuild = false;
			rebuildBullets(buffer);
		}
	}

	private static List<Range> computeLines(Spannable t) {
		List<Integer> separators = newArrayList();
		separators.add(-1);

		int i = indexOfChar(t, '\n', 0);
		while (i != -1) {
			separators.add(i);
			i = indexOfChar(t, '\n', i + 1);
		}
		separators.add(t.length());

		List<Range> lines = newArrayList();

		for (int k = 0; k < separators.size() - 1; k++) {

			Range r = new Range();

			r.start = separators.get(k) + 1;
			r.end = separators.get(k + 1);
			lines.add(r);

		}
		return lines;
	}

	/**
	 * Must be called before toggleBullets, addBulletOnLines or removeBulletOnLine, which read the
	 * host's undo manager; each call subscribes an undo listener.
	 */
	public void setHost(EditorHost host) {
		this.host = host;

		registerUndoListener();
	}

	private EditorHost host;

	private void registerUndoListener() {
		UndoAction listener = new UndoAction() {
			@Override
			public void apply() {
				onUndoAction();
			}
		};
		host.getEvents().subscribe(eventOwner, listener);
	}

	/**
	 * Removes the bullet span that exactly covers the caret's line, together with the character at
	 * its start, as one undo edit.
	 */
	public void removeBulletOnLine() {
		beginUndo();
		try {
			updating = true;
			try {
				int start = getCursorLineStart();
				int end = getCursorLineEnd();

				// delete bullet span on current line
				{
					Spannable t = getText();

					for (BulletSpan span : t.getSpans(start, end, BulletSpan.class)) {
						int spanStart = t.getSpanStart(span);
						int spanEnd = t.getSpanEnd(span);

						if (spanStart == start && spanEnd == end) {
							t.removeSpan(span);

							deleteRange(start, start + 1);
						}

					}
				}

			} finally {
				updating = false;
			}
		} finally {
			endUndo();
		}
	}

	/**
	 * Without an undo manager the edits that follow are not grouped.
	 */
	private void beginUndo() {
		UndoManager m = host.getUndoManager();
		if (m == null) {
			return;
		}

		m.beginEdit();
	}

	private void endUndo() {
		UndoManager m = host.getUndoManager();
		if (m == null) {
			return;
		}

		m.endEdit();
	}

	/**
	 * Walks from the line holding the selection minimum to the line end of the selection maximum,
	 * giving each line that has no bullet at its start a span and a leading space, all as one undo
	 * edit.
	 */
	public void addBulletOnLines() {
		beginUndo();
		try {
			updating = true;
			try {

				Spannable t = getText();

				int s = getSelectionMin(t);
				int e = getSelectionMax(t);

				int i = lineStartOf(s);
				int endLineStart = lineEndOf(e);
				while (i <= endLineStart) {
					int endLineEnd = lineEndOf(i);

					BulletSpan[] spans = t.getSpans(i, i, BulletSpan.class);
					if (isEmptyArray(spans)) {
						setSpanAt(i, endLineEnd, new BulletSpan(), bulletGap);

						replaceText(i, i, " ");
						// Inserting the space moves this line's end and the loop bound right by
						// one, so both still refer to the same text.
						endLineEnd++;
						endLineStart++;
					}

					// The next line starts just past the line break.
					i = endLineEnd + 1;
				}

			} finally {
				updating = false;
			}
		} finally {
			endUndo();
		}
	}

	private void replaceText(int selectionStart, int selectionEnd, CharSequence text) {
		buffer.replaceRange(selectionStart, selectionEnd, text);
	}

	/**
	 * Clamps start up to 0 and end down to the length instead of rejecting them; setSelectionSafe
	 * instead skips the change when either end lies outside 0..length.
	 */
	private void setSelectionClamped(Spannable s, int start, int end) {
		Selection.setSelection(s, start < 0 ? 0 : start, end > s.length() ? s.length() : end);
	}

	private void setSelectionSafe(Spannable s, int start, int end) {
		if (isOutOfRange(s, start)) {
			return;
		}
		if (isOutOfRange(s, end)) {
			return;
		}

		Selection.setSelection(getText(), start, end);
	}

	private void setSpanAt(int start, int end, Object span, int flags) {
		SpanUtils.setSpan(getText(), span, start, end, flags);
	}

	/**
	 * Adds bullets when no bullet span touches the selection; otherwise it removes the bullet on
	 * the caret's line only.
	 */
	public void toggleBullets() {
		Spannable s = getText();

		int start = getSelectionMin(s);
		int end = getSelectionMax(s);

		BulletSpan[] spans = s.getSpans(start, end, BulletSpan.class);
		if (isEmptyArray(spans)) {
			addBulletOnLines();
		} else {
			removeBulletOnLine();
		}

	}

	/**
	 * When the selection end sits at the start of a bulleted line, just before its space, this
	 * moves it past the space: a caret at 5 on a line starting at 5 goes to 6. It sets the
	 * selection on the Editable directly, not through EditorBuffer.setSelection, so the buffer's
	 * selection listeners are not notified again.
	 */
	@Override
	public void onPairChanged(int start, int end) {
		Character c = charOrNull(end);

		if (c == null) {
			return;
		}

		if (c.charValue() != ' ') {
			return;
		}

		// if next char is space,
		// if next char belong to span,
		// prevent cursor from selecting the space
		{
			int lineStart = lineStartOf(end);
			int lineEnd = lineEndOf(end);

			if (end != lineStart) {
				return;
			}

			BulletSpan span = findExactSpan(lineStart, lineEnd, BulletSpan.class);

			if (span == null) {
				return;
			}

			if (start != end) {
				if (lineStart == end) {
					// extend selection and include the space
					setSelectionClamped(getText(), start, end + 1);
				} else {
					// select the line, not the space
					setSelectionClamped(getText(), start + 1, end);
				}
			} else {
				setSelectionClamped(getText(), start + 1, end + 1);
			}
		}
	}

	/**
	 * Finishes an edit: it deletes the positions queued by beforeTextChanged, restores missing
	 * bullet spaces after line breaks when spacing is requested, and rebuilds if onTextChanged
	 * marked the text dirty.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (updating) {
			return;
		}

		if (isEditorBusy()) {
			return;
		}

		updating = true;
		try {
			if (pendingPositions.size() != 0) {
				List<Integer> integers = pendingPositions;
				// A fresh list is swapped in before deleting, so the queue starts empty for the
				// next edit.
				pendingPositions = newArrayList();

				Collections.sort(integers, Comparators.integers);

				for (Integer i : integers) {
					int start = i.intValue();
					deleteRange(start, start + 1);
				}
			}

			if (needsSpacing) {
				needsSpacing = false;

				// For each line break, the next line gets a space inserted when a bullet span
				// starts there without one.
				int i = indexOfChar(s, '\n', 0);
				while (i != -1) {
					int start = i + 1;
					BulletSpan span = findBulletAt(s, start);

					if (span != null) {
						if (!isSpaceAt(start)) {
							replaceText(start, start, " ");
						}
					}

					i = indexOfChar(s, '\n', start);
				}
			}

			rebuildIfDirty();
		} finally {
			updating = false;
		}

	}

	/**
	 * Positions to delete once the current edit completes; beforeTextChanged fills it and
	 * afterTextChanged drains it.
	 */
	private List<Integer> pendingPositions = newArrayList();

	/**
	 * Acts only when text is removed or replaced (count > 0). If the removed text holds no line
	 * break and begins at a line start, a bullet exactly covering that line is handled here. If
	 * the removal crosses lines, bullets beginning inside it are dropped and the first line's
	 * bullet is stretched to the end of the last line.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (updating) {
			return;
		}

		if (isEditorBusy()) {
			return;
		}

		if (count > 0) {
			Spannable t = getText();

			int lineStart = lineStartOf(start);
			int lineEnd = count + start;

			int endLineStart = lineStartOf(lineEnd);
			int endLineEnd = lineEndOf(lineEnd);

			// Equal line starts mean the removed text contains no line break.
			if (lineStart == endLineStart) {
				if (start == endLineStart) {

					BulletSpan span = findExactSpan(endLineStart, endLineEnd, BulletSpan.class);
					if (span != null) {
						Character c = charOrNull(start - 2);
						// start - 2 is null or a line break when the previous line is empty or
						// absent; then start - 1, the character before this line, is queued and
						// the span is left in place.
						if (c == null || c.charValue() == '\n') {
							// mark space for deletion after text change is complete
							int i = start - 1;
							if (i >= 0) {
								pendingPositions.add(i);
							}
							return;
						} else {

							t.removeSpan(span);

							// mark space on prefix line for deletion after text change is
							// complete
							int i = start - 1;
							if (i > 0) {
								pendingPositions.add(i);
							}
						}

					}

					// Stretches a bullet that starts at the previous line's start to this line's
					// end, computed before the removal.
					int prevLineStart = lineStartOf(start - 1);
					if (prevLineStart != -1) {
						// merge prefix span with old span
						BulletSpan prevSpan = findBulletAt(t, prevLineStart);

						if (prevSpan != null) {
							SpanUtils.setSpan(t, prevSpan, prevLineStart, endLineEnd, bulletGap);
						}
					}

				}
			} else {
				BulletSpan[] spans = t.getSpans(lineStart, endLineEnd, BulletSpan.class);
				for (BulletSpan span : spans) {
					int spanStart = t.getSpanStart(span);
					int spanEnd = t.getSpanEnd(span);

					// Keeps the bullet at lineStart itself, so it can be stretched below.
					if (spanStart > lineStart && spanEnd <= endLineEnd) {
						t.removeSpan(span);
					}
				}

				BulletSpan prefixSpan = findBulletAt(t, lineStart);
				if (prefixSpan != null) {
					SpanUtils.setSpan(t, prefixSpan, lineStart, endLineEnd, bulletGap);
				}
			}
		}

	}

	/**
	 * Looks at bullet spans touching the changed range [start, start + count). If some span
	 * contains that range without matching it exactly, every span lying wholly inside the range is
	 * removed, such as spans pasted into a bulleted line. The text is always marked for a rebuild.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (updating) {
			return;
		}

		if (isEditorBusy()) {
			return;
		}

		Spannable t = getText();

		int end = start + count;

		BulletSpan[] allSpans = t.getSpans(start, end, BulletSpan.class);

		boolean containsSubspans = false;

		for (BulletSpan span : allSpans) {
			int spanStart = t.getSpanStart(span);
			int spanEnd = t.getSpanEnd(span);

			if (spanStart > start) {
				continue;
			}

			if (spanEnd < end) {
				continue;
			}

			if (spanStart != start || spanEnd != end) {
				containsSubspans = true;
			}
		}

		if (containsSubspans) {
			for (BulletSpan span : allSpans) {
				int spanStart = t.getSpanStart(span);
				int spanEnd = t.getSpanEnd(span);

				if (spanStart < start) {
					continue;
				}

				if (spanEnd > end) {
					continue;
				}

				t.removeSpan(span);
			}
		}

		needsRebuild = true;

	}

	/**
	 * Returns the first span of the type whose bounds equal start and end exactly, or null.
	 */
	private <T> T findExactSpan(int start, int end, Class<T> type) {
		Spanned t = getText();

		for (T span : t.getSpans(start, end, type)) {
			int spanStart = t.getSpanStart(span);
			int spanEnd = t.getSpanEnd(span);

			if (spanStart != start) {
				continue;
			}

			if (spanEnd != end) {
				continue;
			}

			return span;
		}
		return null;
	}

	private int getCursor() {
		return Selection.getSelectionStart(getText());
	}

	private Character charBefore(int index) {
		return charOrNull(index - 1);
	}

	/**
	 * Returns null instead of throwing outside 0..length - 1, which makes charBefore(0) null.
	 */
	private Character charOrNull(int index) {
		Spannable t = getText();

		if (isInvalidIndex(t, index)) {
			return null;
		}

		char c = t.charAt(index);
		return c;
	}

	private char charAt2(int index) {
		return getText().charAt(index);
	}

	/**
	 * Scans back from cursor - 1, clamped to the last character, to the nearest line break and
	 * returns the index after it, or 0. In "ab\ncd", cursor 3 gives 3 and cursor 2 gives 0.
	 */
	private int lineStartOf(int cursor) {
		CharSequence t = getText();

		int startSearch = Math.min(cursor - 1, t.length() - 1);

		int i = startSearch;
		while (i >= 0) {
			char c = t.charAt(i);
			if (c == '\n') {
				return i + 1;
			}

			i--;
		}
		return 0;
	}

	private int getCursorLineStart() {
		return lineStartOf(getCursor());
	}

	private int lineEndOf(int cursor) {
		CharSequence t = getText();
		return EditorFactory.getLineEnd(t, cursor);
	}

	private int getCursorLineEnd() {
		return lineEndOf(getCursor());
	}

	private void deleteRange(int start, int end) {
		buffer.removeRange(start, end);
	}

	/**
	 * A null character never matches.
	 */
	private boolean isChar(Character c, char ch) {
		if (c == null) {
			return false;
		}

		return ch == c.charValue();
	}

	/**
	 * Selection start can exceed its end after a backward selection, so min and max normalise the
	 * order.
	 */
	private int getSelectionMax(Spannable t) {
		return max(Selection.getSelectionStart(t), Selection.getSelectionEnd(t));
	}

	private int max(int i, int j) {
		return Math.max(i, j);
	}

	private int getSelectionMin(Spannable t) {
		return min(Selection.getSelectionStart(t), Selection.getSelectionEnd(t));
	}

	private int min(int i, int j) {
		return Math.min(i, j);
	}

	public Spanned getSpanned() {
		return getText();
	}
}
