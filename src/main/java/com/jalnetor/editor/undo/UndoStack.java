package com.jalnetor.editor.undo;

/**
 * LIFO store of edits; check hasUndo before getLast or removeLast.
 */
public interface UndoStack {
	void push(UndoEdit undo);

	boolean hasUndo();

	void clear();

	UndoEdit getLast();

	void removeLast();
}
