package com.elmelia.activity.messageactivity.loading;

import com.elmelia.Packet;
import com.elmelia.activity.messageslist.FolderAdapter;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.diag.GcTracker;

/**
 * A LoadingTask which asks the FolderAdapter for a message by uid and hands
 * the result to the loading process once it arrives, unless the process was
 * closed meanwhile.
 */
public class ReadRemoteOrDatabaseMailTask extends LoadingTask {

	private String _uid;
	private FolderAdapter _folder;

	public ReadRemoteOrDatabaseMailTask(String uid, FolderAdapter folder) {
		GcTracker.onCtor(this);
		_uid = uid;
		_folder = folder;
	}

	@Override
	public void run() {
		readMail();
	}

	private void readMail() {
		// The callback may arrive after the screen is destroyed; the isClosed check stops it from
		// advancing a closed process.
		_folder.getMessage(_uid, new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet packet) {
				if (_process.isClosed()) {
					return;
				}
				// packet.msg is passed on as is; the factory throws unless it is a Msg or a
				// Message.
				_process.onReadComplete(packet.msg);
			}
		});
	}
}
