/*
 * Loads message headers one list row at a time through the background service. asyncGetByMsgNo
 * marks the Msg as loading and queues a Headers packet stamped with the snapshot's current list
 * version. The completion callback fills the Msg from the reply only if the reply's version equals
 * the Msg's version. The callback then fires OnListItemReady with the row index, unless the filled
 * Msg holds a TaskCancelledException. After close, late replies are dropped.
 */
package com.elmelia.activity.messageslist;

import android.os.Handler;
import android.widget.BaseAdapter;

import com.elmelia.ActivityEventBus;
import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.models.FolderSession;
import com.elmelia.models.Msg;
import com.elmelia.models.WebFolderUtils;

import java.util.Date;
import java.util.UUID;

public class MessagesListReader {

	private ActivityEventBus _bus;
	
	private BaseAdapter _adapter;
	private ServiceFacade _service;
	private String _path;
	private MessagesListSnapshot _snapshot;

	/**
	 * Set by close and checked in each completion callback, so replies that arrive after close
	 * neither touch the Msg nor fire events.
	 */
	private boolean _finalized;
	private FolderSession _session;
	
	public MessagesListReader(ActivityEventBus bus, String path, ServiceFacade service, FolderSession folderSession, MessagesListSnapshot snapshot) {
		GcTracker.onCtor(this);
		_bus = bus;
		_path = path;
		_service = service;
		_session = folderSession;
		_snapshot = snapshot;
	}

	public void setAdapter(BaseAdapter adapter) {
		_adapter = adapter;
	}
	
	public void close() {
		_finalized = true;
	}
	
	public void asyncGetByMsgNo(int msgno, final Msg msg) {
		Track.it("[Reader] async getByMsgNo, msgno = " + msgno, "ListLoading");
		
		// isLoading stops a second request for the same Msg from being queued. It is reset only in
		// handleGetByMsgNo, and only when the reply's version matches.
		if (msg.isLoading) {
			Track.it("[Reader] async getByMsgNo, already loading... ", "ListLoading");
			return;
		}
		
		msg.isLoading = true;
		
		Packet task = new Packet(PacketType.Headers);
		// handleGetByMsgNo compares the reply packet's version with the Msg's version to discard
		// replies belonging to a different list version.
		task.messagesVersionId = _snapshot.messagesListVersionId.getValue();
		task.path = _path;
		task.msgno = msgno;
		
		asyncCall(msg, task);
	}
	
	private void asyncCall(final Msg msg, Packet task) {
		_service.addTask(task, new OnTaskCompleteListener() {
			
			public void onTaskComplete(Packet packet) {
				if (_finalized) {
					return;
				}
				
				handleGetByMsgNo(packet, msg);
			}
		});
	}

	@SuppressWarnings("unused")
	private void shortCircuit(final Msg msg, final Packet task) {
		final Handler h = new Handler();
		
		new Thread(new Runnable() {
			
			public void run() {
				final Packet p = new Packet(PacketType.Headers);
				
				p.path = task.path;
				p.messagesVersionId = task.messagesVersionId;
				p.msgno = task.msgno;
				
				p.uid = UUID.randomUUID().toString();
				p.subject = "TEST  " + new Date().getSeconds();
				
				Runnable action = new Runnable() {
					public void run() {
						handleGetByMsgNo(p, msg);
					}
				};
				h.post(action);
			}
		}).start();
	}

	private void handleGetByMsgNo(Packet packet, Msg msg) {
		Track.it("[Reader] handle getByMsgNo", "ListLoading");
		Track.it("[Reader] handle getByMsgNo, packet.msgno = " + packet.msgno, "ListLoading");
		Track.it("[Reader] handle getByMsgNo, packet.messagesVersionId = " + packet.messagesVersionId, "ListLoading");
		Track.it("[Reader] handle getByMsgNo, packet.exception = " + packet.exception, "ListLoading");
		Track.it("[Reader] handle getByMsgNo, msg.messagesVersionId = " + msg.messagesVersionId, "ListLoading");
		
		// A reply whose version differs from the Msg's is ignored entirely.
		if (msg.messagesVersionId == packet.messagesVersionId) {
			msg.isLoading = false;
			// The old exception is cleared before copying, so a previous failure doesn't survive;
			// updateMsgFromPacket may set a new one, which is checked below.
			msg.exception = null;
			WebFolderUtils.updateMsgFromPacket(msg, packet);
			// The index is computed from the reply's msgno through the folder session.
			msg.index = _session.msgNoToIndex(packet.msgno);
			Track.it("[Reader] handle getByMsgNo, msg.exception = " + msg.exception, "ListLoading");
			// A cancelled task fires no ready event; the item renderer shows such a Msg as
			// loading.
			if (!(msg.exception instanceof TaskCancelledException)) {
				_bus.fire(OnListItemReady.class).onItemReady(msg.index);	
			}
		}
	}


    @SuppressWarnings("unused")
	private void fireContentChanged() {
    	_adapter.notifyDataSetChanged();
    }	
}
