/*
 * Keeps undo entries in an ArrayList with the newest at the end, and drops the oldest once the
 * size exceeds limit.
 */
package com.jalnetor.editor.undo;

import java.util.ArrayList;
import java.util.List;

public class ListUndoStack implements UndoStack {
	private ArrayList<UndoEdit> entries = new ArrayList<UndoEdit>();

	private int limit;

	public ListUndoStack(int limit) {
		this.limit = limit;
	}

	private <T> int lastIndex(List<T> list) {
		return list.size() - 1;
	}

	private <T> T last(List<T> list) {
		return list.get(lastIndex(list));
	}

	private <T> T removeLastElement(List<T> list) {
		return list.remove(lastIndex(list));
	}

	@Override
	public void push(UndoEdit entry) {
		entries.add(entry);
		// Trims from the front: with limit 2, pushing A, B and then C leaves B, C.
		while (entries.size() > limit) {
			entries.remove(0);
		}
	}

	@Override
	public boolean hasUndo() {
		return entries.size() != 0;
	}

	@Override
	public void clear() {
		entries.clear();
	}

	@Override
	public UndoEdit getLast() {
		// Callers check hasUndo first, because on an empty list get(-1) throws
		// IndexOutOfBoundsException.
		return last(entries);
	}

	@Override
	public void removeLast() {
		removeLastElement(entries);
	}

}
