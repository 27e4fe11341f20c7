/*
 * Keeps a message-list snapshot in step with one folder on the service. The constructor subscribes
 * to service notifications, and each one is passed through the session id. When _sessionId.update
 * returns true, an OpenFolder task is sent and its reply is applied to the snapshot. List-changed
 * events for the same path are applied to the snapshot directly. After close, the listener is
 * removed and a flag makes late notifications and task replies do nothing.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.SessionId;
import com.elmelia.channels.OnNotificationListener;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;

public class MessagesListSnapshotController {

    private String _path;
    private MessagesListSnapshot _snapshot;
    private ServiceFacade _service;
    private OnNotificationListener _eventsListener;

    private SessionId _sessionId;
    private boolean _finalized;

    public MessagesListSnapshotController(
            String email,
            String path,
            MessagesListSnapshot snapshot,
            ServiceFacade service) {
        GcTracker.onCtor(this);
        _path = path;
        _snapshot = snapshot;
        _service = service;

        _sessionId = new SessionId(email);

        _eventsListener = new OnNotificationListener() {
            @Override
            public void onNotification(Packet packet) {
                handleEvent(packet);
            }
        };

        // A failure to subscribe is only tracked, so the controller is still built but receives no
        // notifications.
        try {
            _service.addOnNotificationListener(_eventsListener);
        } catch (Exception e) {
            Track.it(e);
        }
    }

    public void close() {
        // The flag is set before removing the listener because the callback of a still-pending
        // OpenFolder task is never unsubscribed and must be ignored.
        _finalized = true;
        _service.removeOnNotificationListener(_eventsListener);
    }

    private void handleEvent(Packet packet) {
        if (!_finalized) {
            if (_sessionId.update(packet)) {
                Track.it("[Snapshot] on new session", "ListLoading");
                openFolder();
            }

            // This check runs even after a session update, so one packet can both trigger a reopen
            // and update the snapshot.
            if (packet.type == PacketType.SyncEvent_MessageListChanged && _path.equals(packet.path)) {
                _snapshot.update(packet);
            }
        }
    }

    private void handleOpenFolder(Packet packet) {
        if (!_finalized) {
            Track.it("[Snapshot] on open folder", "ListLoading");
            _snapshot.update(packet);
        }
    }

    private void openFolder() {
        Packet req = new Packet(PacketType.OpenFolder);
        req.path = _path;

        _service.addTask(req, new OnTaskCompleteListener() {
            @Override
            public void onTaskComplete(Packet res) {
                handleOpenFolder(res);
            }
        });
    }

}
