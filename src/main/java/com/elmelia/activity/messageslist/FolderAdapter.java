/*
 * Wraps one folder that is either a local database folder or a remote web folder, chosen by its
 * path in the constructor. The web folder receives every operation. The database folder serves
 * only delete, getMessage, getName and getType, and the other operations do nothing for it. On the
 * database branch, delete and getMessage complete their callback before returning instead of
 * asynchronously.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.diag.GcTracker;
import com.elmelia.models.DbFolder;
import com.elmelia.models.FolderType;
import com.elmelia.models.WebFolder;

public class FolderAdapter {
	public FolderType type;
	private DbFolder _dbFolder;
	private WebFolder _webFolder;

	public FolderAdapter(String email, String path) throws Exception {
		GcTracker.onCtor(this);
		// For example, "local:Drafts" opens a DbFolder, while "INBOX" becomes a WebFolder.
		if (path.startsWith("local:")) {
			_dbFolder = DbFolder.create(email, path);
		} else {
			_webFolder = new WebFolder(email, path);
		}
	}

	/**
	 * Leaves both backing folders unset.
	 */
	public FolderAdapter() {
		GcTracker.onCtor(this);
	}

	public void refresh(int poolId) {
		if (_webFolder != null) {
			_webFolder.refresh(poolId);
		}
	}

	public void setSeen(String[] uids, boolean isSeen, OnTaskCompleteListener callback) {
		if (_webFolder != null) {
			_webFolder.setSeen(uids, isSeen, callback);
		}
	}

	public void delete(String[] uids, OnTaskCompleteListener callback) {
		if (_webFolder != null) {
			_webFolder.deleteByUids(uids, callback);
		} else {
			_dbFolder.deleteByUids(uids);
			// Completes with a null result as soon as the local delete returns.
			callback.onTaskComplete(null);
		}
	}

	public void close() {
	}

	public String getName() {
		return _webFolder != null ? _webFolder.getName() : _dbFolder.getName();
	}

	public FolderType getType() {
		// Web folders always report Etc; only database folders carry their own type.
		return _webFolder != null ? FolderType.Etc : _dbFolder.getType();
	}

	public void moveByUids(String[] uids, String targetPath, OnTaskCompleteListener callback) {
		if (_webFolder != null) {
			_webFolder.moveByUids(uids, targetPath, callback);
		}
	}

	public void flag(String[] uids, boolean isSet, OnTaskCompleteListener callback) {
		if (_webFolder != null) {
			_webFolder.flag(uids, isSet, callback);
		}
	}

	public void getMessage(String uid, OnTaskCompleteListener callback) {
		if (_webFolder != null) {
			_webFolder.getMessage(uid, callback);
		} else {
			// The local message is wrapped in a Content packet and handed to the callback straight
			// away.
			Packet packet = new Packet(PacketType.Content);
			packet.msg = _dbFolder.getMessageByUid(uid);
			callback.onTaskComplete(packet);
		}
	}
}
