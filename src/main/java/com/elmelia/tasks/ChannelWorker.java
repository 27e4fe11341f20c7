/*
 * Wraps one email's task pipeline. Submitted MailMessages get this worker's Poster and an optional
 * callback, then go into a TasksQueue that a TasksExecutor drains on a thread started through
 * TasksExecutorRunner. start() may be called repeatedly; only the first call launches the thread.
 */
package com.elmelia.tasks;

import com.jalnetor.commons.diagnostic.Track;
import com.google.inject.Inject;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.channels.ChannelManager;
import com.elmelia.channels.Poster;
import com.elmelia.channels.TaskCallback;

public class ChannelWorker {
	private boolean started;
	private String email;
	private Poster poster;
	private TasksQueue queue;
	private TasksExecutor executor;
	private TasksExecutorRunner runner;

	@Inject
	public ChannelWorker(String email, Poster poster, ChannelManager processor) {
		this.email = email;
		this.poster = poster;
		queue = new TasksQueue(email);
		executor = new TasksExecutor(email, queue, processor);
		runner = new TasksExecutorRunner(executor);
		log("Channel was started");
	}

	private void enqueueTask(MailMessage message) {
		if (message.type == MailAction.EnsureConnection) {
			Track.me("Diagnostic", "Ensure connection is scheduled. %s", email);
		}
		log("queue, type = %s", message.type);
		queue.enqueue(message);
	}

	private void log(String message, Object... args) {
		String tag = "Channel";
		if (args.length != 0) {
			message = String.format(message, args);
		}
		Track.me(tag, "%s, email = %s, tid = %s", message, email, Thread.currentThread().getId());
	}

	public void submit(MailMessage request) {
		submitWithCallback(request, null);
	}

	public void submitWithCallback(MailMessage request, TaskCallback callback) {
		// Mutates the caller's message: channel and callback are overwritten, with a null callback
		// when called from submit.
		request.channel = poster;
		request.callback = callback;
		enqueueTask(request);
	}

	public void start() {
		synchronized (runner) {
			if (started) {
				return;
			}

			try {
				runner.start();
			} finally {
				// Set in finally, so even if runner.start throws, later start() calls return early
				// and do not retry.
				started = true;
			}
		}
	}
}
