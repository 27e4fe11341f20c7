/*
 * Consumes one email's TasksQueue forever on the calling thread. Each task taken is run by
 * ChannelManager.runTask, and its result, or a same-type error result built from any thrown
 * exception, goes to TasksQueue.complete, which either delivers it or requeues a paused task.
 */
package com.elmelia.tasks;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.channels.ChannelLog;
import com.elmelia.channels.ChannelManager;

public class TasksExecutor {
	private String email;
	private TasksQueue queue;
	private ChannelManager processor;

	public TasksExecutor(String email, TasksQueue queue, ChannelManager processor) {
		this.email = email;
		this.queue = queue;
		this.processor = processor;
	}

	private void log(String message, Object... args) {
		String tag = "Channel";
		if (Track.isDisabled(tag)) {
			return;
		}
		if (args.length != 0) {
			message = String.format(message, args);
		}
		Track.me(tag, "[TasksExecutor] %s, email = %s, tid = %s", message, email, Thread.currentThread().getId());
	}

	public void run() {
		while (true) {
			log("Next iteration (%s)", email);
			// Blocks inside nextTask while the queue is empty; the message is the clone TasksQueue
			// hands out, with progress tied to the queue's monitor.
			MailMessage message = queue.nextTask();
			ChannelLog.logTask("[Take] / [TasksExecutor]", message.email, message);
			MailMessage result;

			try {
				log("Task: type = %s", message.type);

				if (message.type == MailAction.EnsureConnection) {
					Track.me("Diagnostic", "Ensure connection is received. %s", message.email);
				}

				result = processor.runTask(message);
				log("Task: type = %s, READY", message.type);
			} catch (Exception ex) {
				result = new MailMessage();
				result.type = message.type;
				result.error = ex;
			}

			queue.complete(message, result);
			log("Task: type = %s, COMPLETED", message.type);
		}
	}
}
