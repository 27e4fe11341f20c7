/*
 * Before more than one character is replaced, it removes the ImageSpans in the replaced range
 * through SpanUtils; a single-character edit leaves spans alone.
 */
package com.jalnetor.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;

import com.jalnetor.editor.spans.SpanUtils;

public class SpanCleaningWatcher implements TextWatcher {
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence sb, int start, int count, int after) {
		if (count > 1) {
			int replacedEnd = start + count;
			// The cast requires the watcher to be attached only to Editable text.
			Editable spannable = (Editable) sb;
			SpanUtils.removeSpansOfType(spannable, start, replacedEnd, ImageSpan.class);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
