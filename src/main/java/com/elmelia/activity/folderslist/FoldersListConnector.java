/*
 * Loads the folder list for the current location from the mail service and hands the results to
 * the activity. Calling reload, or receiving an error-free Session notification for this account,
 * sends a GetFolders request with the email and the location path. The completion converts the
 * packet's folder entries into FoldersListItem rows and calls onFoldersLoadSuccess or
 * onFoldersLoadError. Callbacks do nothing once the activity reports itself finalized. Calling
 * close removes the notification listener and nulls the service, so reload must not be called
 * after it.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.channels.OnNotificationListener;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.utils.StringUtils;

import java.util.ArrayList;

public class FoldersListConnector {
    private FoldersListActivity _activity;
    private String _email;
    private FoldersListLocation _location;
    private ServiceFacade _service;
	private OnNotificationListener _onNotificationListener;

    public FoldersListConnector(FoldersListActivity activity, String email, FoldersListLocation location) throws Exception {
        GcTracker.onCtor(this);
        _activity = activity;
        _email = email;
        _location = location;
		// Each connector creates its own service facade bound to this account's email.
		_service = new ServiceFacade(_email);
		_onNotificationListener = new OnNotificationListener() {
			public void onNotification(Packet packet) {
				if (_activity.isFinalized()) {
					return;
				}

				// Notifications belonging to other accounts are ignored.
				if (!packet.by(_email)) {
					return;
				}

				// A new session without an error causes the current location to be fetched again.
				if (packet.type == PacketType.Session && !packet.hasError()) {
					onNewSession();
				}
			}
		};
		_service.addOnNotificationListener(_onNotificationListener);
    }

    private void onNewSession() {
    	getFolders(_location.getPath());
    }

    public void reload() {
        getFolders(_location.getPath());
    }

	public void close() {
		_service.removeOnNotificationListener(_onNotificationListener);
		_service = null;
	}

	private void getFolders(String path) {
		Packet req = new Packet(PacketType.GetFolders);
		req.email = _email;
		req.path = path;

		_service.addTask(req, new OnTaskCompleteListener() {
			public void onTaskComplete(Packet packet) {
				if (_activity.isFinalized()) {
					return;
				}

				onLoadComplete(packet);
			}
		});
	}

	/**
	 * The paths are compared case-insensitively: a reply for "inbox" is accepted while the
	 * location is "INBOX", but a reply for "INBOX" is dropped once the location has become
	 * "Archive".
	 */
	private void onLoadComplete(Packet packet) {
		// Ignore results for a location the user has already left
		if (!StringUtils.equalsIgnoreCase(packet.path, _location.getPath())) {
			return;
		}

		if (packet.exception == null) {
			ArrayList<FoldersListItem> folders = new ArrayList<FoldersListItem>();
			for (int i=0; i!=packet.folders.length; ++i) {
				// The try block covers each entry separately, so a failing entry is tracked and
				// skipped while the remaining folders are still delivered.
				try {
					FoldersListItem folder = new FoldersListItem();
					folder.path = packet.folders[i].path;
					folder.name = packet.folders[i].name;
					folder.hasFolders = packet.folders[i].hasFolders;
					folder.canHoldFolders = packet.folders[i].canHoldFolders;
					folder.canHoldMessages = packet.folders[i].canHoldMessages;
					folders.add(folder);
				} catch (Exception e) {
					Track.it(e);
				}
			}
			// An empty folders array still counts as success and produces an empty list.
			_activity.onFoldersLoadSuccess(folders);
		} else {
			_activity.onFoldersLoadError(packet.exception);
		}
	}
}
