/*
 * Keeps up to capacity undo entries in a fixed array used as a ring: index counts pushes, and
 * index modulo capacity gives the newest slot.
 */
package com.jalnetor.editor.undo;

public class RingUndoStack implements UndoStack {

	private UndoEdit[] buffer;
	private int capacity;
	private int count;
	private int index = -1;

	public RingUndoStack(int capacity) {
		this.capacity = capacity;
		buffer = new UndoEdit[capacity];
	}

	private void pop() {
		// An empty stack is left as it is; otherwise pop only moves index back and lowers count,
		// and the array slot keeps its entry.
		if (count == 0) {
			return;
		}
		count--;
		index--;
	}

	// Использовать на этапе чтения.
	private int currentIndex() {
		return index % capacity;
	}

	// Использовать на этапе записи.
	private int advance() {
		// With capacity 3, pushing A, B, C and D fills slots 0, 1 and 2, then D lands in slot 0
		// over A while count stays 3.
		count = Math.min(count + 1, capacity);
		index = index + 1;
		return currentIndex();
	}

	@Override
	public void push(UndoEdit entry) {
		int index = advance();
		buffer[index] = entry;
	}

	@Override
	public boolean hasUndo() {
		return count > 0;
	}

	@Override
	public void clear() {
		// Resets count only; index and the array contents stay as they were.
		count = 0;
	}

	@Override
	public UndoEdit getLast() {
		return buffer[currentIndex()];
	}

	@Override
	public void removeLast() {
		pop();
	}

}
