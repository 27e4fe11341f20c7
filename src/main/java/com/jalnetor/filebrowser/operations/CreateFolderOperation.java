/*
 * Creates a new folder, named by the user in a dialog, inside the bound target. bind stores the
 * target and activity and shows the dialog, and OK reads the typed name. For a local File the
 * folder is created at once, then the adapter is refreshed and a message shown. For a remote
 * FolderItem a CreateFolderTask runs, and its result reaches onSuccess through Operation.onResult.
 */
package com.jalnetor.filebrowser.operations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.adapter.AbstractFileBrowserAdapter;
import com.jalnetor.filebrowser.tasks.CreateFolderTask;
import com.jalnetor.filebrowser.tasks.Task;
import com.jalnetor.filebrowser.utils.FileUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.jalnetor.filebrowser.utils.UiMessages;
import filebrowser.model.FolderItem;

import java.io.File;

public class CreateFolderOperation extends Operation {

	static void confirmCreate(CreateFolderOperation __this) {
		__this.createFolder();
	}

	private View dialogView;

	/**
	 * Both dialog buttons share this listener; only BUTTON_POSITIVE acts, so cancel just closes
	 * the dialog.
	 */
	private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				confirmCreate(CreateFolderOperation.this);
				break;
			}
		}
	};

	public CreateFolderOperation(AbstractFileBrowserAdapter adapter) {
		super(adapter);
	}

	private void createRemoteFolder(FolderItem parent, String name) {
		Task task = new CreateFolderTask(parent, name, this, activity, this);
		task.execute();
	}

	private boolean createLocalFolder(File parent, String name) {
		try {
			// A false return from FileUtils.createFolder shows nothing here and skips the refresh;
			// only an exception shows the error message.
			return FileUtils.createFolder(new File(parent, name));
		} catch (Exception e) {
			Track.it(e);
			UiMessages.showActivityMessage(activity, R.string.fbrowse_create_folder_error);
			return false;
		}
	}

	private void createFolder() {
		String name = getFolderName();

		if (target instanceof File) {
			if (createLocalFolder((File) target, name)) {
				getAdapter().refresh();
				showCreatedMessage(activity);
			}
		} else if (target instanceof FolderItem) {
			createRemoteFolder((FolderItem) target, name);
		} else
			throw new RuntimeException(target.getClass().getSimpleName());
	}

	private String getFolderName() {
		return ((EditText) dialogView.findViewById(R.id.fbrowse_rename)).getText().toString();
	}

	private void showCreatedMessage(MyActivity activity) {
		UiMessages.showActivityMessage(activity, R.string.fbrowse_create_folder_ok);
	}

	private void showNameDialog(Context context) {
		context = ThemeUtils.wrapWithDialogTheme(context);

		// Kept in a field because the OK handler reads the typed name from this view later, when
		// the button is pressed.
		dialogView = LayoutInflater.from(context).inflate(R.layout.fbrowse_rename, null);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setPositiveButton(ResourceUtils.getString(android.R.string.ok), okListener);
		dialogBuilder.setNegativeButton(ResourceUtils.getString(android.R.string.cancel), okListener);
		dialogBuilder.setView(dialogView);

		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	@Override
	protected void onSuccess(Task task) {
		// Requires the adapter's current item to be a FolderItem. The new folder is put at index 0
		// so it shows first, and the list is redrawn in place without calling refresh.
		FolderItem folder = (FolderItem) getAdapter().getCurrentItem();
		CreateFolderTask createFolderTask = (CreateFolderTask) task;
		FolderItem newFolder = createFolderTask.getFolder();
		folder.children.add(0, newFolder);

		getAdapter().notifyDataSetChanged();
		showCreatedMessage(activity);
	}

	@Override
	public void bind(Object target, MyActivity activity) {
		super.bind(target, activity);
		showNameDialog(activity);
	}
}
