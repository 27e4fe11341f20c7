/*
 * Runs photo loads on a background worker thread, lowest task id first. The first enqueue starts
 * that thread, and the running flag, which is touched only inside synchronized enqueue, keeps a
 * second thread from starting. processQueue loops forever, blocking in take and running each
 * task's loadBitmap. An interrupt while waiting is rethrown as a RuntimeException, which ends the
 * loop.
 */
package com.elmelia.autocompletion;

import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.Compare;
import com.elmelia.activity.messageslist.MessageListDiagnostics;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class ImageLoadQueue {
	private boolean running;
	private BlockingQueue<Prioritized> queue;

	public ImageLoadQueue() {
		// 100 is only the initial capacity; PriorityBlockingQueue grows, so put does not block on
		// a full queue.
		queue = new PriorityBlockingQueue<Prioritized>(100, new Comparator<Prioritized>() {
			@Override
			public int compare(Prioritized first, Prioritized second) {
				return Compare.compareLongsNatural(first.getId(), second.getId());
			}
		});
	}

	private void start() {
		if (running) {
			return;
		}
		startWorker();
		running = true;
	}

	private void startWorker() {
		MessageListDiagnostics.photoWorkerStart.begin();
		try {
			ThreadUtils.startThreadFor(getClass(), new Runnable() {
				@Override
				public void run() {
					processQueue();
				}
			});
		} finally {
			MessageListDiagnostics.photoWorkerStart.end();
		}
	}

	private PhotoLoadTask take() {
		try {
			// The cast assumes only PhotoLoadTask items are queued, which holds because enqueue
			// accepts nothing else.
			return (PhotoLoadTask) queue.take();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized void enqueue(PhotoLoadTask task) {
		start();
		try {
			queue.put(task);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected void processQueue() {
		while (true) {
			take().loadBitmap();
		}
	}

}
