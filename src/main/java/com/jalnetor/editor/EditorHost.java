package com.jalnetor.editor;

import com.jalnetor.editor.bullets.BulletEditor;
import com.jalnetor.editor.bullets.EditorBuffer;
import com.jalnetor.editor.undo.RingUndoStack;
import com.jalnetor.editor.undo.UndoAction;
import com.jalnetor.editor.undo.UndoManager;
import com.elmelia.eventing.EventBus;

/**
 * Ties one edit text to its buffer, bullet editor and undo manager. While an undo or redo is
 * replayed the host is busy; when it ends, UndoAction listeners on getEvents are told.
 */
public class EditorHost {
	private EditorBuffer watchers;
	private BulletEditor bulletEditor;
	private UndoManager undoManager;
	private EventBus events = new EventBus();
	private boolean undoActive;

	/**
	 * historyLimit caps the undo and the redo history each.
	 */
	public static EditorHost create(MyEditText editText, int historyLimit) {
		EditorHost host = new EditorHost();
		host.watchers = new EditorBuffer(editText);
		host.bulletEditor = new BulletEditor(host.watchers);
		host.undoManager = new UndoManager(host.watchers, new RingUndoStack(historyLimit), new RingUndoStack(historyLimit));
		host.undoManager.attachEditor(host);
		host.bulletEditor.setHost(host);
		return host;
	}

	public EditorBuffer getWatchers() {
		return watchers;
	}

	public BulletEditor getBulletEditor() {
		return bulletEditor;
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	public EventBus getEvents() {
		return events;
	}

	public boolean isBusy() {
		return undoActive;
	}

	public void setUndoActive(boolean active) {
		boolean ended = undoActive && !active;
		undoActive = active;
		if (ended) {
			events.fire(UndoAction.class).apply();
		}
	}
}
