/*
 * Deletes the bound target after the user confirms: bind logs the target and shows a confirm
 * dialog, and OK calls removeObject. A local File is deleted at once and the adapter refreshed. A
 * BrowserItem goes to a RemoveTask; when its result reaches onSuccess, the item is taken out of
 * the current folder's children and the list is redrawn without a reload.
 */
package com.jalnetor.filebrowser.operations;

import android.content.DialogInterface;

import app.callbacks2.ResultCallback;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.AppLog;
import com.jalnetor.filebrowser.adapter.AbstractFileBrowserAdapter;
import com.jalnetor.filebrowser.tasks.RemoveTask;
import com.jalnetor.filebrowser.tasks.Task;
import com.jalnetor.filebrowser.utils.FileUtils;
import filebrowser.model.BrowserItem;
import filebrowser.model.FolderItem;

import java.io.File;

public class RemoveOperation extends Operation implements ResultCallback {

	static void confirmRemove(RemoveOperation self, Object target, MyActivity context) {
		self.removeObject(target, context);
	}

	public RemoveOperation(AbstractFileBrowserAdapter adapter) {
		super(adapter);
	}

	private void removeRemote(BrowserItem fileItem, MyActivity activity) {
		Task task = new RemoveTask(fileItem, this, activity, this);
		task.execute();
	}

	private boolean removeLocal(File file, MyActivity context) {
		try {
			// A false return and an exception show the same error toast, so the caller only needs
			// the boolean.
			boolean removed = FileUtils.delete(file);
			if (!removed)
				showToast(context, R.string.fbrowse_object_error_remove);
			return removed;
		} catch (Exception e) {
			Track.it(e);
			showToast(context, R.string.fbrowse_object_error_remove);
			return false;
		}
	}

	private void removeObject(Object target, MyActivity activity) {
		if (target instanceof File) {
			// A false result shows an error message and does not refresh.
			if (removeLocal((File) target, activity)) {
				getAdapter().refresh();
				showRemovedMessage(activity);
			}
		} else if (target instanceof BrowserItem) {
			removeRemote((BrowserItem) target, activity);
		} else
			throw new RuntimeException(target.toString());
	}

	private void showRemovedMessage(MyActivity activity) {
		showToast(activity, R.string.fbrowse_object_removed);
	}

	@Override
	protected void onSuccess(Task task) {
		RemoveTask removeTask = (RemoveTask) task;
		BrowserItem fileItem = removeTask.getItem();
		// Requires the adapter's current item to be a FolderItem holding the removed item among
		// its children.
		FolderItem folderItem = (FolderItem) getAdapter().getCurrentItem();
		folderItem.children.remove(fileItem);
		getAdapter().notifyDataSetChanged();
		showRemovedMessage(activity);
	}

	@Override
	public void bind(Object target, MyActivity activity) {
		super.bind(target, activity);
		this.activity = activity;

		AppLog.log("Remove object: %s", this.target);
		// Both buttons reach this listener; only OK removes, using the target stored by bind.
		showConfirmDialog(activity, R.string.fbrowse_do_you_want_remove, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					confirmRemove(RemoveOperation.this, RemoveOperation.this.target, activity);
					break;
				}
			}
		});
	}

}
