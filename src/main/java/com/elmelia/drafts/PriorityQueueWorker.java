/*
 * Hands each enqueued item to process on a single background thread, one at a time. Each item is
 * wrapped in a QueueEntry stamped with Ids.next(), and the priority queue orders entries by
 * ascending stamp. Items enqueued before start wait in the queue until the thread takes them.
 * start creates the thread at most once, and the worker field records that it exists.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.Ids;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.Compare;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public abstract class PriorityQueueWorker<T> {
	private Thread worker;

	private class QueueEntry {
		public T item;
		public long sequenceNumber;
		{
			// The stamp is taken when the entry is built, before it is added, so queue order
			// follows construction order.
			sequenceNumber = Ids.next();
		}

	}

	private BlockingQueue<QueueEntry> queue = new PriorityBlockingQueue<QueueEntry>(
			100, new Comparator<QueueEntry>() {
				@Override
				public int compare(QueueEntry lhs, QueueEntry rhs) {
					return Compare.compareLongsNatural(lhs.sequenceNumber,
							rhs.sequenceNumber);
				}
			});

	public void enqueue(T value) {
		QueueEntry e = new QueueEntry();
		e.item = value;
		queue.add(e);
	}

	protected void processQueue() throws InterruptedException {
		while (true) {
			// take blocks while the queue is empty.
			T value = queue.take().item;
			process(value);
		}
	}

	public synchronized void start() {
		// Later calls return at once, so only one consumer thread ever drains the queue.
		if (worker != null) {
			return;
		}

		worker = ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				try {
					processQueue();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	protected abstract void process(T t);
}
