package com.jalnetor.editor;

import android.app.Activity;

import com.jalnetor.commonslibrary.R;

/**
 * The emoji grid: shows the smiles set in the given adapter.
 */
public class SmileyDialog extends GridDialog {
	public SmileyDialog(Activity activity, SmileGridAdapter adapter) {
		super(activity, R.layout.editor_colors_grid, prepare(adapter));
		setSelection(EmojiSets.smiles.selection);
	}

	private static SmileGridAdapter prepare(SmileGridAdapter adapter) {
		adapter.setEmojiSet(EmojiSets.smiles);
		return adapter;
	}

	public Object getSelectedSmiley() {
		return getSelectedItem();
	}
}
