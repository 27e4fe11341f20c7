/*
 * Turns buffer text changes into undo entries and replays them for undo and redo. Nested beginEdit
 * calls widen one pending group, and the outermost endEdit pushes it onto the undo stack and
 * empties the redo stack. undo and redo share transferEdits, which applies an entry's inverse to
 * the buffer, pushes the opposite inverse onto the other stack and restores the entry's span
 * snapshot.
 */
package com.jalnetor.editor.undo;

import static com.jalnetor.commons.utils.AndroidUtils.firstOrNull;
import static com.jalnetor.commons.utils.AndroidUtils.listOf;
import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BulletSpan;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanInfo;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.editor.EditorFactory;
import com.jalnetor.editor.EditorHost;
import com.jalnetor.editor.bullets.EditorBuffer;

import java.util.Collections;
import java.util.List;

/**
 * Records text changes as undo entries. startWatcher sees the text before a change and
 * endWatcher sees it after, so each change becomes one group.
 */
public class UndoManager {
	/**
	 * While set, recording, grouping, undo and redo all return without acting.
	 */
	private boolean suspended;
	private EditorHost editor;

	private UndoStack undoStack;
	private UndoStack redoStack;
	private EditorBuffer bullets;
	/**
	 * Set while transferEdits edits the buffer, so the watchers and recordChange ignore the
	 * replacements it makes itself.
	 */
	private boolean applying;
	/**
	 * Open group; it is non-null only between the outermost beginEdit and its matching endEdit.
	 */
	private PendingGroup pending;

	protected static final int MAX_HISTORY = 33;

	public UndoManager(EditorBuffer bullets, UndoStack undoStack, UndoStack redoStack) {
		this.bullets = bullets;
		this.undoStack = undoStack;
		this.redoStack = redoStack;
	}

	public final TextWatcher startWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (suspended) {
				return;
			}
			if (applying) {
				return;
			}
			beginEdit();
			recordChange(s, start, count, after);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public final TextWatcher endWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (suspended) {
				return;
			}
			if (applying) {
				return;
			}
			// Must pair with a beginEdit, because pending is dereferenced and has to be non-null
			// here.
			endEdit();
		}
	};

	/**
	 * Makes the first edit the group root and attaches the rest, in order, as its merged list,
	 * changing that first element in place.
	 */
	private UndoEdit mergeEdits(List<UndoEdit> edits) {
		if (edits.size() == 0) {
			return firstOrNull(edits);
		}
		UndoEdit result = firstOrNull(edits);
		for (int i = 1; i < edits.size(); i++) {
			result.addMerged(edits.get(i));
		}
		return result;
	}

	/**
	 * Lists the root first and then its merged edits in recording order.
	 */
	private List<UndoEdit> flattenEdit(UndoEdit root) {
		List<UndoEdit> result;
		if (root.merged == null) {
			result = listOf(root);
		} else {
			result = newArrayList();
			result.add(root);
			for (UndoEdit e : root.merged) {
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * Builds the inverse of a change about to happen: replacing "abc" at 5 with "xy" gives start
	 * 5, count 3, after 2, so end is 7 and text is "abc", and undoing replaces [5,7) with "abc".
	 */
	private UndoEdit createEdit(Spannable content, int start, int count, int after) {
		UndoEdit undo = new UndoEdit();
		undo.start = start;
		undo.end = start + after;
		undo.text = content.subSequence(start, start + count);
		keepSpans((Spannable) undo.text);
		return undo;
	}

	/**
	 * Captures the inverse of next from the current text: for start 5, end 7 and text "abc" it
	 * records "xy" from [5,7) with end 8, which is where "abc" will sit.
	 */
	private UndoEdit copyEdit(Editable content, UndoEdit next) {
		int start = next.start;
		int count = next.end - start;
		int after = next.text.length();
		return createEdit(content, start, count, after);
	}

	private static class PendingGroup {
		public int depth;
		public UndoEdit edit;
		public List<SpanInfo> spans;
	}

	private void keepSpans(Spannable spannable) {
		if (!isLogEnabled()) {
			return;
		}
		SpanUtils.retainSpans(spannable);
	}

	public void recordChange(CharSequence s, int start, int count, int after) {
		if (suspended) {
			return;
		}
		if (applying) {
			return;
		}
		// Changes outside an open group are not recorded; inside one, every later change is merged
		// under the first.
		if (pending != null) {
			UndoEdit undo = createEdit((Spannable) s, start, count, after);
			if (pending.edit == null) {
				pending.edit = undo;
			} else {
				pending.edit.addMerged(undo);
			}
		}
	}

	public void beginEdit() {
		if (suspended) {
			return;
		}
		// Only the outermost call snapshots the spans, before any change in the group lands.
		if (pending == null) {
			pending = new PendingGroup();
			pending.spans = EditorFactory.snapshotSpans(getSpannable());
			pending.depth = 0;
		}
		pending.depth += 1;
	}

	public void endEdit() {
		if (suspended) {
			return;
		}
		pending.depth -= 1;
		if (pending.depth > 0) {
			return;
		}
		UndoEdit edit = pending.edit;
		// A group with no recorded change still pushes an entry; its null text makes transferEdits
		// skip the replacing.
		if (edit == null) {
			edit = new UndoEdit();
		}
		edit.spans = pending.spans;
		undoStack.push(edit);
		// A new edit makes the redo history stale, so it is dropped.
		redoStack.clear();
		pending = null;
	}

	public void pause() {
		suspended = true;
	}

	public void resume() {
		suspended = false;
	}

	public void undo() {
		if (suspended) {
			return;
		}
		transferEdits(undoStack, redoStack);
	}

	public void redo() {
		if (suspended) {
			return;
		}
		transferEdits(redoStack, undoStack);
	}

	private void transferEdits(UndoStack origin, UndoStack target) {
		applying = true;
		// attachEditor must have run first, since editor is called directly here and in finally.
		editor.setUndoActive(true);
		try {
			// An empty origin returns through finally and leaves both stacks unchanged.
			if (!origin.hasUndo()) {
				return;
			}
			UndoEdit raw = origin.getLast();
			Editable content = getEditable();
			List<UndoEdit> edits = flattenEdit(raw);
			// Each change in a group was recorded against the text the previous one left, so they
			// are undone last first.
			Collections.reverse(edits);
			List<UndoEdit> newEdits = newArrayList();

			// The snapshot is taken before replacing, so the entry pushed onto target restores the
			// spans as they are now.
			List<SpanInfo> spans = EditorFactory.snapshotSpans(content);

			for (UndoEdit e : edits) {
				if (raw.text != null) {
					// The inverse is captured before replace overwrites the range.
					UndoEdit undo = copyEdit(content, e);
					newEdits.add(undo);
					log("undo.start = %s, undo.end = %s", e.start, e.end);
					content.replace(e.start, e.end, e.text);
				} else {
					newEdits.add(new UndoEdit());
				}
				// Drops any bullet span that the replacement shrank to zero length.
				removeEmptyBullets(content);
			}
			// newEdits is never empty, because flattenEdit always returns at least the root.
			UndoEdit merged = mergeEdits(newEdits);
			merged.spans = spans;
			target.push(merged);
			// Clears every span of EditorFactory.spanClass, then re-adds the snapshot taken when
			// the entry was made.
			if (raw.spans != null) {
				for (SpanInfo span : SpanUtils.findSpans(content, EditorFactory.spanClass)) {
					content.removeSpan(span.span);
				}
				for (SpanInfo span : raw.spans) {
					SpanUtils.restoreSpan(content, span.span, span.start, span.end, span.flags);
				}
			}
			keepSpans(content);
			// Removed only after target got its entry, so an exception above leaves the entry on
			// origin.
			origin.removeLast();
		} finally {
			applying = false;
			editor.setUndoActive(false);
		}
	}

	private void removeEmptyBullets(Editable content) {
		for (SpanInfo span : SpanUtils.findSpans(content, BulletSpan.class)) {
			if (span.start == span.end) {
				content.removeSpan(span.span);
			}
		}
	}

	private Editable getEditable() {
		return bullets.getEditable();
	}

	private Spannable getSpannable() {
		return getEditable();
	}

	public void attachEditor(EditorHost editor) {
		this.editor = editor;
		editor.setUndoActive(false);
	}

	private void log(String s, Object... args) {
		if (!isLogEnabled()) {
			return;
		}
		Track.it(String.format(s, args), "Editor");
	}

	private boolean isLogEnabled() {
		return Track.isEnabled("Editor");
	}

	private Object[] getSpans(Spanned spanned) {
		return spanned.getSpans(0, spanned.length(), Object.class);
	}
}
