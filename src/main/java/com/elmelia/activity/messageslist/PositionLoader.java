package com.elmelia.activity.messageslist;

import com.elmelia.AppEventBus;
import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.channels.ServiceFacade;
import com.jalnetor.commons.diagnostic.Track;

/**
 * For a message view opened without its list: opens the folder to learn how many messages it
 * holds, and puts that into the position.
 */
public class PositionLoader {
	private final String path;
	private final MessagesPosition position;
	private final ServiceFacade service;

	public PositionLoader(String email, String path, boolean groupByThread, int threadId, MessagesPosition position,
			ServiceFacade service, boolean onlineMode, AppEventBus bus) {
		this.path = path;
		this.position = position;
		this.service = service;
	}

	public void start() {
		Packet req = new Packet(PacketType.OpenFolder);
		req.path = path;
		service.addTask(req, new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet res) {
				if (res.hasError()) {
					Track.it(res.exception);
					return;
				}
				position.update(res.messagesCount, position.query);
			}
		});
	}
}
