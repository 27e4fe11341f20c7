/*
 * Wraps editable text held either locally or by a MyEditText and sends every edit through one
 * replace path. In local mode it keeps its own watcher and selection-listener lists and calls them
 * around each replace in TextWatcher order: before, text changed, after. In view mode both kinds
 * of listener go to the view, so the local lists stay empty. deleteRange takes start and count;
 * removeRange and replaceRange take start and end.
 */
package com.jalnetor.editor.bullets;

import static com.jalnetor.commons.utils.AppUtils.newArrayList;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import app.events.IntPairListener;

import com.jalnetor.editor.MyEditText;

import java.util.List;

public class EditorBuffer {

	private Editable text = new SpannableStringBuilder();
	private MyEditText view;
	private boolean useView;
	private List<TextWatcher> watchers = newArrayList();
	private List<IntPairListener> selectionListeners = newArrayList();

	public EditorBuffer(Editable val) {
		this.text = val;
		this.useView = false;
	}

	/**
	 * Starts local with an empty SpannableStringBuilder and a zero-length selection at 0.
	 */
	public EditorBuffer() {
		setCursor(0);
	}

	public EditorBuffer(MyEditText view) {
		this.view = view;
		this.useView = true;
	}

	private void notifyAfterChanged(Editable e) {
		for (TextWatcher w : watchers) {
			w.afterTextChanged(e);
		}
	}

	private void notifyBeforeChanged(Editable e, int start, int count, int after) {
		for (TextWatcher w : watchers) {
			w.beforeTextChanged(e, start, count, after);
		}
	}

	private void notifySelectionChanged(int start, int end) {
		for (IntPairListener w : selectionListeners) {
			w.onPairChanged(start, end);
		}
	}

	private void notifyTextChanged(Editable e, int start, int before, int count) {
		for (TextWatcher w : watchers) {
			w.onTextChanged(e, start, before, count);
		}
	}

	public void addSelectionListener(IntPairListener l) {
		if (useView) {
			view.addSelectionListener(l);
		} else {
			selectionListeners.add(l);
		}
	}

	public void addWatcher(TextWatcher w) {
		if (useView) {
			view.addTextChangedListener(w);
		} else {
			watchers.add(w);
		}
	}

	/**
	 * Uses the selection start as the caret; at 0 there is nothing to delete.
	 */
	public void deleteBeforeCursor() {
		int cursor = getSelectionStart2();
		if (cursor == 0) {
			return;
		}

		deleteRange(cursor - 1, 1);
	}

	public void deleteRange(int start, int count) {
		replaceInternal(start, count, "");
	}

	public void removeRange(int start, int end) {
		replaceRange(start, end, "");
	}

	public Editable getEditable() {
		return useView ? view.getText() : text;
	}

	public int getSelectionEnd() {
		Editable t = getEditable();
		return Selection.getSelectionEnd(t);
	}

	public int getSelectionStart() {
		Editable t = getEditable();
		return Selection.getSelectionStart(t);
	}

	public void insertAt(int start, String s) {
		replaceRange(start, start, s);
	}

	public int length() {
		return useView ? view.length() : text.length();
	}

	public void insertAtCursor(CharSequence text) {
		int cursor = getSelectionStart2();
		replaceInternal(cursor, 0, text);
	}

	/**
	 * Replaces count characters at s with text; after is the new text's length, as TextWatcher
	 * callbacks expect.
	 */
	private void replaceInternal(int s, int count, CharSequence text) {
		Editable e = getEditable();

		int after = text.length();
		notifyBeforeChanged(e, s, count, after);

		e.replace(s, s + count, text);

		notifyTextChanged(e, s, count, after);

		notifyAfterChanged(e);

	}

	public void replaceRange(int start, int end, CharSequence text) {
		replaceInternal(start, end - start, text);
	}

	public void setCursor(int i) {
		setSelection(i, i);
	}

	public void setSelection(int start, int end) {
		Selection.setSelection(getEditable(), start, end);
		notifySelectionChanged(start, end);
	}

	/**
	 * Replaces the whole content without the watcher calls replaceInternal makes; resetting the
	 * caret does notify selection listeners.
	 */
	public void setText(CharSequence text) {
		Editable e = getEditable();
		e.replace(0, e.length(), text);

		setCursor(0);
	}

	private int getSelectionStart2() {
		return Selection.getSelectionStart(getEditable());
	}

	public void insertTextAtCursor(String text) {
		int i = getSelectionStart2();

		replaceInternal(i, 0, text);
	}

}
