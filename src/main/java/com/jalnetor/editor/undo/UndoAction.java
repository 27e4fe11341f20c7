/*
 * Declares a callback whose apply takes no arguments and returns nothing.
 */
package com.jalnetor.editor.undo;

public interface UndoAction {
	void apply();
}
