/*
 * Handles folder deletion requested through the activity bus. A delete-menu event carrying a
 * folder path opens a DeleteWithConfirmation, and its onDelete callback sends a DeleteFolder
 * packet to the service. The completion shows a toast and reloads the list through the connector
 * on success. Both steps are skipped once the activity-destroy event has set _finalized.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;

import com.elmelia.ActivityEventBus;
import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.ToastUtils;
import com.elmelia.activity.DeleteWithConfirmation;
import com.elmelia.activity.OnActivityDestroy;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.channels.ServiceFacade;

public class FoldersActionDelete {
	private boolean _finalized;
	private ActivityEventBus _bus;
	private Activity _activity;
	private FoldersListLocation _location;
	private ServiceFacade _service;
	private FoldersListConnector _foldersConnector;

	public FoldersActionDelete(ActivityEventBus bus, Activity activity, FoldersListLocation location, ServiceFacade service, FoldersListConnector foldersConnector) {
		_bus = bus;
		_activity = activity;
		_location = location;
		_service = service;
		_foldersConnector = foldersConnector;

		bindToBus();
	}

	private void bindToBus() {
		_bus.add(this, new OnActivityDestroy() {
			public void onDestroy() {
				onActivityDestroy();
			}
		});
		
		_bus.add(this, new OnMenuDeleteFolder() {
			public void onDelete(String path) {
				onMenuDeleteFolder(path);
			}
		});
	}

	protected void onMenuDeleteFolder(final String path) {
		// The request is sent only from the onDelete override. The final path parameter keeps the
		// callback tied to the folder named in the menu event.
		DeleteWithConfirmation c = new DeleteWithConfirmation(_activity) {
			@Override
			protected void onDelete() {
				deleteFolder(path);
			}
		};
		c.delete();
	}

	protected void onActivityDestroy() {
		_finalized = true;
	}

	protected void onDeleteFolderComplete(Packet packet) {
		// Results arriving after the activity is destroyed are ignored.
		if (_finalized) {
			return;
		}

		if (packet.exception != null) {
			ToastUtils.show("Folder delete failed.", packet.exception);
		} else {
			ToastUtils.show("Folder successfully deleted.");
			// The list is reloaded only on success, so that the removed folder disappears.
			reloadFolders();
		}
	}

	private void deleteFolder(String path) {
		Packet req = new Packet(PacketType.DeleteFolder);
		// Only the path identifies the folder to delete; no name is set on this request.
		req.path = path;

		_service.addTask(req, new OnTaskCompleteListener() {
			public void onTaskComplete(Packet packet) {
				onDeleteFolderComplete(packet);
			}
		});
	}

	private void reloadFolders() {
		_foldersConnector.reload();
	}
}
