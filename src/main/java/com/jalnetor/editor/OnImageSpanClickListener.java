package com.jalnetor.editor;

import android.text.style.ImageSpan;

/**
 * Told when the user taps an image inside the editor's text.
 */
public interface OnImageSpanClickListener {
	void onClick(ImageSpan span);
}
