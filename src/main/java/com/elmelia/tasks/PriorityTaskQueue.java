/*
 * Orders pending MailMessages by priority, then by sequence stamp, and caps how many Headers tasks
 * wait at once. add3 counts incoming Headers tasks and, once the count passes 30, trims the queue
 * to the newest 20 before adding, cancelling the dropped ones with TaskCancelledException results.
 * poll keeps the count in step by decrementing it for each Headers task taken. All queue access
 * locks on the inner PriorityQueue.
 */
package com.elmelia.tasks;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.Compare;
import com.elmelia.IdGenerator;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.exceptions.TaskCancelledException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public class PriorityTaskQueue {
	private static final int DROP_BATCH_SIZE = 20;
	private PriorityQueue<MailMessage> queue;
	private int headersCount = 0;

	public PriorityTaskQueue() {
		Comparator<MailMessage> comparator = new Comparator<MailMessage>() {
			@Override
			public int compare(MailMessage first, MailMessage second) {
				float priority1 = first.getPriority();
				float priority2 = second.getPriority();
				// Unequal priorities decide first via compareFloatsDescending; on a tie, two
				// Headers tasks compare by inverted sequence and every other pair by ordered
				// sequence, so tied Headers tasks are ordered opposite to other tied tasks.
				if (priority1 != priority2) {
					return Compare.compareFloatsDescending(priority1, priority2);
				}
				if (isHeaders(first) && isHeaders(second)) {
					return Compare.compareLongsInverted(first.sequence, second.sequence);
				}
				return Compare.compareLongsOrdered(first.sequence, second.sequence);
			}
		};
		// 50 is only the initial capacity; the PriorityQueue still grows without bound.
		queue = new PriorityQueue<MailMessage>(50, comparator) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean add(MailMessage e) {
				// Every add restamps sequence; the re-adds inside evictHeaders use offer and keep it.
				e.sequence = IdGenerator.nextId();
				return super.add(e);
			}
		};
	}

	private void cancelTasks(List<MailMessage> tasks) {
		if (AndroidUtils.isEmptyList(tasks)) {
			return;
		}

		for (MailMessage task : tasks) {
			MailMessage result = new MailMessage(task.type);
			result.error = new TaskCancelledException();
			task.sendResult(result);
		}
	}

	public void add3(MailMessage message) {
		List<MailMessage> removed = null;

		synchronized (queue) {
			if (message.type == MailAction.Headers) {
				headersCount++;
			}

			// Example: with 30 Headers tasks queued, a 31st raises the count to 31, above 30;
			// eviction keeps the newest 20 and returns 10, leaving the count at 21, and adding the
			// new task makes 21 queued.
			if (headersCount > 1.5f * 20) {
				removed = evictHeaders(DROP_BATCH_SIZE);
				headersCount -= removed.size();
			}

			queue.add(message);
		}

		if (removed != null) {
			// Evicted headers tasks are cancelled outside the lock.
			cancelTasks(removed);
		}
	}

	protected boolean isHeaders(MailMessage e) {
		return e.type == MailAction.Headers;
	}

	public List<MailMessage> evictHeaders(int maxHeaders) {
		synchronized (queue) {
			List<MailMessage> removed = new ArrayList<MailMessage>();

			int size = queue.size();
			// Returns an empty list when the whole queue holds fewer than maxHeaders tasks,
			// whatever their types.
			if (size < maxHeaders) {
				return removed;
			}

			List<MailMessage> tasks = new ArrayList<MailMessage>(queue);
			Collections.sort(tasks, new Comparator<MailMessage>() {
				@Override
				public int compare(MailMessage first, MailMessage second) {
					return Compare.compareLongsOrdered(first.sequence, second.sequence);
				}
			});
			queue.clear();
			int i = 0;
			// Walks the copy from its end, keeping the first maxHeaders Headers tasks met and
			// removing later ones. The copy is sorted oldest-first by sequence, so the newest
			// Headers tasks are kept.
			for (int c = 0; c < size; ++c) {
				MailMessage task = tasks.get(size - c - 1);
				if (task.type == MailAction.Headers) {
					if (++i > maxHeaders) {
						removed.add(task);
						continue;
					}
				}

				queue.offer(task);
			}

			return removed;
		}
	}

	public int size() {
		synchronized (queue) {
			return queue.size();
		}
	}

	public MailMessage poll() {
		synchronized (queue) {
			MailMessage task = queue.poll();
			if (task != null && task.type == MailAction.Headers) {
				headersCount--;
			}
			return task;
		}
	}
}
