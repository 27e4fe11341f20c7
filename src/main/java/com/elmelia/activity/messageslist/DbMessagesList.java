/*
 * Read-only message list backed by a local DbFolder. Messages and the count come straight from the
 * folder, and a lookup that throws is tracked and treated as a missing message. setSeen,
 * setDeleted, flag and close do nothing here.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.models.DbFolder;
import com.elmelia.models.Msg;

public class DbMessagesList implements IMessagesList {

	private DbFolder _folder;

	public DbMessagesList(DbFolder folder) {
		GcTracker.onCtor(this);
		_folder = folder;
	}

	@Override
	public Msg getMessage(int index) {
		Msg message;
		try {
			message = _folder.getMessageByIndex(index);
		} catch (Exception e) {
			// A failed read becomes null, so getUids leaves that slot empty instead of failing.
			Track.it(e);
			message = null;
		}
		return message;
	}

	@Override
	public int getMessagesCount() {
		return _folder.getMessagesCount();
	}

	@Override
	public void setSeen(String[] uids, boolean isSeen) {
	}

	@Override
	public void setDeleted(String[] uids) {
	}

	@Override
	public void close() {
	}

	@Override
	public void flag(String[] uids, boolean isSet) {
	}

	@Override
	public String[] getUids(Integer[] positions) {
		String[] uids = new String[positions.length];
		for (int it = 0; it != positions.length; it++) {
			Msg message = getMessage(positions[it]);
			if (message != null) {
				// Slots for positions without a message stay null.
				uids[it] = message.uid;
			}
		}
		return uids;
	}
}
