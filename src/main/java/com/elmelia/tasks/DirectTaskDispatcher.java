/*
 * Runs MailMessage requests from an injected TaskQueue one at a time on a background thread,
 * executing each through the runner AppUtils picks for it and handing the outcome back with
 * sendResult.
 */
package com.elmelia.tasks;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.google.inject.Inject;
import com.elmelia.MailMessage;
import com.elmelia.channels.ChannelLog;
import com.elmelia.utils.AppUtils;

public class DirectTaskDispatcher {
	private TaskQueue queue;

	@Inject
	public DirectTaskDispatcher(TaskQueue queue) {
		this.queue = queue;
	}

	private MailMessage runTask(MailMessage request) throws Exception {
		return AppUtils.getTaskRunner(request).execute(request);
	}

	private void logDispatch(String message, Object... args) {
		String tag = "Channel";
		// Returns before String.format when the tag is off, so disabled logging skips formatting.
		if (Track.isDisabled(tag)) {
			return;
		}
		if (args.length != 0) {
			message = String.format(message, args);
		}
		Track.me(tag, "[DispatchDirectlyExecutor] %s, tid = %s", message, Thread.currentThread().getId());
	}

	protected void dispatchLoop() {
		while (true) {
			try {
				MailMessage request = queue.dequeue();
				ChannelLog.logTask("[Take] / [DispatchDirectlyExecutor]", request.email, request);
				MailMessage response;
				try {
					logDispatch("Task: type = %s", request.type);
					response = runTask(request);
					logDispatch("Task: type = %s. COMPLETED", request.type);
				} catch (Exception e) {
					response = new MailMessage();
					response.type = request.type;
					response.error = e;
				}

				request.sendResult(response);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	public void start() {
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				dispatchLoop();
			}
		});
	}
}
