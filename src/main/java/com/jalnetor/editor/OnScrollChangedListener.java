package com.jalnetor.editor;

import android.view.View;

/**
 * Told when a view scrolls, with the new and the old scroll position.
 */
public interface OnScrollChangedListener {
	void onScrollChanged(View view, int l, int t, int oldl, int oldt);
}
