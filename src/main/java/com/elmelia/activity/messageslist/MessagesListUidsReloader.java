/*
 * Runs whenever OnSnapshotChanged is raised on the activity bus. It collects UIDs from the
 * OnGetMsgNumbersByUids subscribers and sends them as a GetMsgNumbersByUids task, together with
 * the folder path and the snapshot's current list version. The reply is fired back to the same
 * subscribers.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.ActivityEventBus;
import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.eventing.EventBusCookies;
import com.elmelia.utils.CollectionUtils;

import java.util.HashSet;

public class MessagesListUidsReloader {

    private boolean _finalized;

    /**
     * Holds the bus subscription made in bindToBus.
     */
    private EventBusCookies _cookies = new EventBusCookies();

    private ActivityEventBus _bus;
    private MessagesListSnapshot _snapshot;
    private String _folderPath;
    private ServiceFacade _service;

    public MessagesListUidsReloader(
            ActivityEventBus bus,
            MessagesListSnapshot snapshot,
            String folderPath,
            ServiceFacade service) {
        _bus = bus;
        _snapshot = snapshot;
        _folderPath = folderPath;
        _service = service;

        bindToBus();
    }

    private void bindToBus() {
        _cookies.add(_bus, new OnSnapshotChanged() {
            @Override
            public void onChanged() {
                onSnapshotChanged();
            }
        });
    }

    /**
     * Only sets the flag and leaves the bus subscription in place. Later snapshot changes return
     * early, and replies already in flight are dropped.
     */
    public void onDestroy() {
        _finalized = true;
    }


    public void onSnapshotChanged() {
        if (_finalized) {
            return;
        }
        HashSet<String> uids = new HashSet<>();
        // Subscribers add into one shared set, so a UID requested by several subscribers is sent
        // only once.
        _bus.fire(OnGetMsgNumbersByUids.class).contributeUidsToRequest(uids);

        Packet task = new Packet(PacketType.GetMsgNumbersByUids);
        // The version is read when the task is sent, not when its reply arrives.
        task.messagesVersionId = _snapshot.messagesListVersionId.getValue();
        task.path = _folderPath;
        task.uids = CollectionUtils.toArray(uids);

        _service.addTask(task, new OnTaskCompleteListener() {
            public void onTaskComplete(Packet res) {
                if (!_finalized) {
                    _bus.fire(OnGetMsgNumbersByUids.class).onResponse(res);
                }
            }
        });
    }

}
