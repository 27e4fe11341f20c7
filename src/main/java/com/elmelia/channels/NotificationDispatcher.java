/*
 * Moves service results from whichever thread reports them to listeners on the Poster's thread.
 * enqueue adds a key and task pair to a blocking queue. The thread started by start() takes the
 * pairs in order, logs each one, looks up the listeners registered for its key and posts one
 * runnable that calls them all.
 */
package com.elmelia.channels;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.elmelia.MailMessage;
import listeners.ListenerMultiMap;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NotificationDispatcher {
	private Poster poster;

	class PendingNotification {
		String key;
		MailMessage task;
	}

	private BlockingQueue<PendingNotification> queue = new LinkedBlockingQueue<PendingNotification>();

	private ListenerMultiMap<String, MailListener> listeners = new ListenerMultiMap<String, MailListener>();

	public NotificationDispatcher(Poster poster) {
		this.poster = poster;
	}

	private void sendToListeners(PendingNotification p) {
		String reason = "";
		reason += "MailServiceNotificator";
		reason += ", => sendToListeners";
		Track.it(reason, "Speed");

		// The listener list is read on the dispatcher thread when the entry is taken, not later
		// when the posted runnable runs.
		final ArrayList<MailListener> listenerList = listeners.getListeners(p.key);
		final MailMessage task = p.task;

		poster.send2(new Runnable() {
			@Override
			public void run() {
				// An exception from one listener is traced and the loop goes on, so later
				// listeners still receive the task.
				for (MailListener listener : listenerList) {
					try {
						listener.onNotification(task);
					} catch (Exception e) {
						Track.it(e);
					}
				}
			}
		});
	}

	public void addListener(String key, MailListener listener) {
		// A null listener is rejected here with NullPointerException; the key is not checked.
		Objects.requireNonNull(listener);
		listeners.add2(key, listener);
	}

	public void enqueue(String key, MailMessage task) {
		synchronized (queue) {
			PendingNotification p = new PendingNotification();
			p.key = key;
			p.task = task;
			queue.add(p);
		}
	}

	public void removeListener(String key, MailListener listener) {
		listeners.remove(key, listener);
	}

	protected void processQueue() {
		try {
			// Loops until the thread is interrupted. take() blocks while the queue is empty, and
			// the interrupt ends the loop through the catch below.
			while (true) {
				PendingNotification p = queue.take();
				ChannelLog.logTask("[OnNotification]", p.key, p.task);
				sendToListeners(p);
			}
		} catch (InterruptedException e) {
			// ignore. end of work
		}
	}

	public void start() {
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				processQueue();
			}
		});
	}

}
