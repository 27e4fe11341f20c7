package com.elmelia.activity.messageslist;

import com.elmelia.AppEventBus;
import com.elmelia.MailMessage;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.TaskFactory2;

/**
 * For a message view opened without its list: opens the folder to learn how many messages it
 * holds, and puts that into the position.
 */
public class PositionLoader {
	private final String path;
	private final boolean groupByThread;
	private final int threadId;
	private final MessagesPosition position;
	private final ServiceFacade service;

	public PositionLoader(String email, String path, boolean groupByThread, int threadId, MessagesPosition position,
			ServiceFacade service, boolean onlineMode, AppEventBus bus) {
		this.path = path;
		this.groupByThread = groupByThread;
		this.threadId = threadId;
		this.position = position;
		this.service = service;
	}

	/**
	 * The request the messages list opens its folder with (MessageListLoader.load).
	 */
	public void start() {
		service.executeWithCallback(TaskFactory2.openFolder(path, groupByThread, threadId), new TaskCallback() {
			@Override
			public void onComplete(MailMessage res) {
				if (res.exception != null) {
					Track.it(res.exception);
					return;
				}
				position.update(res.messagesCount, position.query);
			}
		});
	}
}
