/*
 * Handles renaming a folder from rename-menu events on the activity bus. The event's folder name
 * pre-fills a text dialog. On positive click, a non-empty new name becomes a RenameFolder packet
 * carrying the current location path, the old name and the new name. The completion shows a toast
 * and reloads the list through the connector on success, unless the destroy event has already set
 * _finalized.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;

import com.elmelia.ActivityEventBus;
import com.elmelia.EditTextDialog;
import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.ToastUtils;
import com.elmelia.activity.OnActivityDestroy;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.utils.StringUtils;

public class FoldersActionRename {
	private boolean _finalized;
	private ActivityEventBus _bus;
	private Activity _activity;
	private FoldersListLocation _location;
	private ServiceFacade _service;
	private FoldersListConnector _foldersConnector;

	public FoldersActionRename(ActivityEventBus bus, Activity activity, FoldersListLocation location, ServiceFacade service, FoldersListConnector foldersConnector) {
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
		
		_bus.add(this, new OnMenuRenameFolder() {
			// This event passes the folder's current name, not a path; the parent path comes from
			// the location later.
			public void onRename(String name) {
				onMenuRenameFolder(name);
			}
		});
	}

	protected void onMenuRenameFolder(final String name) {
		askForName(name);
	}

	protected void onFolderNameSpecified(String oldName, String newName) {
		// Only emptiness is checked, so submitting the unchanged old name still sends a request.
		if (StringUtils.isNullOrEmpty(newName)) {
			ToastUtils.show("Invalid folder name.");
			return;
		}

		renameFolder(oldName, newName);
	}

	protected void onActivityDestroy() {
		_finalized = true;
	}

	protected void onRenameFolderComplete(Packet packet) {
		// After destroy, the result is dropped without a toast or reload.
		if (_finalized) {
			return;
		}

		if (packet.exception != null) {
			ToastUtils.show("Folder rename failed.", packet.exception);
		} else {
			ToastUtils.show("Folder successfully renamed.");
			reloadFolders();
		}
	}

	private void renameFolder(String oldName, String newName) {
		Packet req = new Packet(PacketType.RenameFolder);
		// The parent path is read from the location when the request is built, which happens at
		// dialog click time rather than when the menu event fired.
		req.path = _location.getPath();
		req.name = oldName;
		req.newName = newName;

		_service.addTask(req, new OnTaskCompleteListener() {
			public void onTaskComplete(Packet packet) {
				onRenameFolderComplete(packet);
			}
		});
	}

	private void reloadFolders() {
		_foldersConnector.reload();
	}

	private void askForName(final String oldName) {
		// The old name is captured final so the click handler can send it alongside the edited
		// text.
		final EditTextDialog dialog = askForNameDialog(oldName);
		dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				onFolderNameSpecified(oldName, dialog.getText());
			}
		});
		dialog.show();
	}

	private EditTextDialog askForNameDialog(String name) {
		EditTextDialog dialog = new EditTextDialog(_activity);
		dialog.setTitle("Specify the folder name");
		// The field is pre-filled with the old name so the user edits it rather than retyping it.
		dialog.setText(name);
		dialog.setInputType(InputType.TYPE_CLASS_TEXT);
		dialog.setHint("Folder name");
		return dialog;
	}
}
