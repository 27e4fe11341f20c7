/*
 * Lets the user create a folder from menu events on the activity bus. A plain create request uses
 * the current location path as the parent, and a subfolder request uses the path it carries.
 * Either way a text dialog asks for a name, and a non-empty name is sent to the service as a
 * CreateFolder packet. On completion a toast reports the outcome, and a success reloads the list
 * through the connector. Once the activity-destroy event sets _finalized, completions arriving
 * later do nothing.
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

public class FoldersActionCreate {
	/**
	 * Set by the activity-destroy event and checked in the completion callback, because the
	 * service result can arrive after the activity has gone.
	 */
	private boolean _finalized;
	private ActivityEventBus _bus;
	private Activity _activity;
	private FoldersListLocation _location;
	private ServiceFacade _service;
	private FoldersListConnector _foldersConnector;

	public FoldersActionCreate(ActivityEventBus bus, Activity activity, FoldersListLocation location, ServiceFacade service, FoldersListConnector foldersConnector) {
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
		
		// The location path is read when the menu event fires, not at construction, so the parent
		// follows wherever the user has navigated.
		_bus.add(this, new OnMenuCreateFolder() {
			public void onCreate() {
				onMenuCreateFolder(_location.getPath());
			}
		});

		_bus.add(this, new OnMenuCreateSubFolder() {
			public void onCreate(String path) {
				onMenuCreateFolder(path);
			}
		});
	}

	protected void onActivityDestroy() {
		_finalized = true;
	}

	protected void onMenuCreateFolder(String path) {
		askForName(path);
	}

	protected void onFolderNameSpecified(String path, String name) {
		// Null or empty dialog text is rejected with a toast, and no request is sent.
		if (StringUtils.isNullOrEmpty(name)) {
			ToastUtils.show("Invalid folder name.");
			return;
		}

		createFolder(path, name);
	}

	protected void onCreateFolderComplete(Packet packet) {
		// After destroy, the result is dropped without a toast or reload.
		if (_finalized) {
			return;
		}

		if (packet.exception != null) {
			ToastUtils.show("Folder creation failed.", packet.exception);
		} else {
			ToastUtils.show("Folder successfully created.");
			// The list is reloaded only on success, so that the new folder is fetched from the
			// server.
			reloadFolders();
		}
	}

	private void createFolder(final String path, final String name) {
		// The request carries the parent path and the new name, and the callback receives a result
		// packet whose exception field marks failure.
		Packet req = new Packet(PacketType.CreateFolder);
		req.path = path;
		req.name = name;

		_service.addTask(req, new OnTaskCompleteListener() {
			public void onTaskComplete(Packet packet) {
				onCreateFolderComplete(packet);
			}
		});
	}

	private void askForName(final String path) {
		final EditTextDialog dialog = askForNameDialog();
		dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				// The path captured from the menu event is paired with whatever text the dialog
				// holds when the positive button is clicked.
				onFolderNameSpecified(path, dialog.getText());
			}
		});
		dialog.show();
	}

	private EditTextDialog askForNameDialog() {
		EditTextDialog dialog = new EditTextDialog(_activity);
		dialog.setTitle("Specify a folder name");
		// The dialog starts empty, unlike the rename dialog, which pre-fills the current name.
		dialog.setText(null);
		dialog.setInputType(InputType.TYPE_CLASS_TEXT);
		dialog.setHint("Folder name");
		return dialog;
	}

	private void reloadFolders() {
		_foldersConnector.reload();
	}
}
