/*
 * Feeds one email's tasks to nextTask callers, blocking them on a CountDownLatch while empty and
 * letting a newly queued message pause the running one. takeTask records the task as current and
 * hands out a clone whose progress wraps the shared ProgressMonitor, so enqueue can pause it
 * through that monitor. When the task ends with PausedException after such a pause, complete
 * re-queues the original instead of delivering the result.
 */
package com.elmelia.tasks;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.elmelia.MailMessage;
import com.elmelia.channels.ChannelLog;
import com.elmelia.mail.MailUtils;
import com.elmelia.utils.AppUtils;
import progress.ProgressMonitor;
import progress.ProgressMonitorWrapper;

import java.util.concurrent.CountDownLatch;

public class TasksQueue {
	private PriorityTaskQueue queue = new PriorityTaskQueue();
	private CountDownLatch latch = new CountDownLatch(1);
	private MailMessage currentTask;
	private ProgressMonitor progressMonitor = new ProgressMonitor();
	private boolean paused;
	private String name;
	private String key;

	public TasksQueue(String name) {
		this.name = name;
		this.key = MailUtils.encodeText(name);
	}

	private void waitForTask() {
		AppUtils.awaitLatch(latch);
	}

	private CountDownLatch newLatch() {
		return new CountDownLatch(1);
	}

	private MailMessage takeTask() {
		synchronized (this) {
			MailMessage task = queue.poll();
			if (task == null) {
				// A fresh latch is made each time the queue is found empty, under the same lock as
				// enqueue, so the first message added after this point counts it down.
				latch = newLatch();
				return null;
			}

			currentTask = task;
			paused = false;

			progressMonitor.start();
			task = (MailMessage) task.clone();
			task.progress = new ProgressMonitorWrapper(task.progress, progressMonitor);
			return task;
		}
	}

	private void log(String message, Object... args) {
		Track.me("TasksQueue", message, args);
	}

	private void signal() {
		latch.countDown();
	}

	public void enqueue(MailMessage message) {
		synchronized (this) {
			ChannelLog.logTask("[Queue]", message.email, message);

			if (currentTask != null) {
				if (currentTask.shouldPauseFor(message, key)) {
					log("Pausing '%s' on behalf of '%s'", currentTask.type, message.type);
					paused = true;
					progressMonitor.pause();
				}
			}

			queue.add3(message);

			// Only the step from empty to one entry signals; while more are queued, takeTask finds
			// a task without waiting.
			if (queue.size() == 1) {
				signal();
			}
		}
	}

	public MailMessage nextTask() {
		MailMessage message = takeTask();
		if (message != null) {
			return message;
		}

		waitForTask();
		return takeTask();
	}

	public void complete(MailMessage request, MailMessage response) {
		synchronized (this) {
			if (response.error instanceof PausedException) {
				if (paused) {
					log("Reschedule paused task '%s'", currentTask.type);
					enqueue(currentTask);
					request = null;
				}
			}
		}

		if (request != null) {
			// if null, we rescheduled paused task
			request.sendResult(response);
		}
	}
}
