/*
 * Holds one recorded change: the range [start, end) to replace, the text to put back, a span
 * snapshot, and the edits grouped under it.
 */
package com.jalnetor.editor.undo;

import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;

import com.jalnetor.commons.spans.SpanInfo;

import java.util.List;

public class UndoEdit {
	public int start;
	public int end;
	public CharSequence text;
	public List<SpanInfo> spans;
	public List<UndoEdit> merged;

	public void addMerged(UndoEdit edit) {
		// Creates the list lazily, so a lone edit keeps merged null.
		if (merged == null) {
			merged = newArrayList();
		}
		merged.add(edit);
	}
}
