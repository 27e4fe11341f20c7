package com.jalnetor.editor;

import android.widget.EditText;

/**
 * A remembered selection: the picked index of a grid (-1 for none), or, from save, the selected
 * range of an edit text, which restore selects again.
 */
public class SelectionState {
	private int selectedIndex = -1;
	private EditText editText;
	private int start;
	private int end;

	public static SelectionState save(EditText editText) {
		SelectionState state = new SelectionState();
		state.editText = editText;
		state.start = editText.getSelectionStart();
		state.end = editText.getSelectionEnd();
		return state;
	}

	/**
	 * The saved range is clamped to the current text, which may have become shorter.
	 */
	public void restore() {
		int length = editText.length();
		editText.setSelection(Math.min(start, length), Math.min(end, length));
	}

	public boolean isSelected(int index) {
		return selectedIndex == index;
	}

	public void select(int index) {
		selectedIndex = index;
	}
}
