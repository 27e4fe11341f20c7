package com.elmelia.activity.messageslist;

import com.elmelia.AppEventBus;
import com.elmelia.MdFragment;
import com.elmelia.Packet;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.models.RemoteFolder;
import com.jalnetor.commons.diagnostic.Track;

/**
 * Marks messages, that is sets their flag on the server, or clears the mark.
 */
public class MessageMarker {
	private final RemoteFolder folder;

	public MessageMarker(MdFragment fragment, RemoteFolder folder, AppEventBus bus) {
		this.folder = folder;
	}

	public void mark(String[] uids) {
		setMarked(uids, true);
	}

	public void unmark(String[] uids) {
		setMarked(uids, false);
	}

	private void setMarked(String[] uids, boolean value) {
		folder.setFlagged(uids, value, new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet res) {
				if (res.hasError()) {
					Track.it(res.exception);
				}
			}
		});
	}
}
