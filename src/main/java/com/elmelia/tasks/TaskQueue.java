/*
 * Hands MailMessages out in order of their sequence stamp, which add rewrites from IdGenerator on
 * every enqueue; dequeue blocks in take until a message is present and throws InterruptedException
 * if the waiting thread is interrupted.
 */
package com.elmelia.tasks;

import com.jalnetor.commons.utils.Compare;
import com.google.inject.Inject;
import com.elmelia.IdGenerator;
import com.elmelia.MailMessage;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class TaskQueue {
	private BlockingQueue<MailMessage> queue;

	@Inject
	public TaskQueue() {
		Comparator<MailMessage> comparator = new Comparator<MailMessage>() {
			@Override
			public int compare(MailMessage first, MailMessage second) {
				return Compare.compareLongsOrdered(first.sequence, second.sequence);
			}
		};
		// 50 is the initial capacity; PriorityBlockingQueue is unbounded, so enqueue never blocks.
		queue = new PriorityBlockingQueue<MailMessage>(50, comparator) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean add(MailMessage e) {
				e.sequence = IdGenerator.nextId();
				return super.add(e);
			}
		};
	}

	public void enqueue(MailMessage message) {
		queue.add(message);
	}

	public MailMessage dequeue() throws InterruptedException {
		return queue.take();
	}
}
