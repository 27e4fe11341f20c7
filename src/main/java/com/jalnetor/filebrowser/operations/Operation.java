/*
 * Base for file browser actions on a target. A subclass is bound to a target and activity and may
 * start a task with itself as ResultCallback. It reacts in onSuccess when onResult receives a
 * result without error. The class also supplies themed confirm dialogs and toasts.
 */
package com.jalnetor.filebrowser.operations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import app.callbacks2.ResultCallback;
import app.result.TaskResult;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.filebrowser.adapter.AbstractFileBrowserAdapter;
import com.jalnetor.filebrowser.clouds.CloudUtils;
import com.jalnetor.filebrowser.tasks.Task;
import com.jalnetor.filebrowser.utils.ResourceUtils;

public abstract class Operation implements ResultCallback {

	private final AbstractFileBrowserAdapter adapter;

	/**
	 * Set by bind, and onResult dereferences it, so bind must run before any result arrives.
	 */
	protected MyActivity activity;

	protected Object target;

	public Operation() {
		this(null);
	}

	public Operation(AbstractFileBrowserAdapter adapter) {
		this.adapter = adapter;
	}

	public AbstractFileBrowserAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onResult(TaskResult _result) {

		CloudException error = _result.error;
		// An error is shown even when the activity is closing, but success is only applied while
		// it is still open.
		if (error == null) {
			if (!activity.isClosing())
				onSuccess(_result.task);
		} else {
			CloudUtils.showError(error, activity);
		}
	}

	protected void onSuccess(Task task) {
	}

	public void bind(Object target, MyActivity activity) {
		this.activity = activity;
		this.target = target;
	}

	protected void showConfirmDialog(Context context, int textId, DialogInterface.OnClickListener okListener) {

		context = ThemeUtils.wrapWithDialogTheme(context);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setMessage(ResourceUtils.getString(textId));
		dialogBuilder.setPositiveButton(ResourceUtils.getString(android.R.string.ok), okListener);
		// Both buttons share okListener, which must tell them apart by its which argument.
		dialogBuilder.setNegativeButton(ResourceUtils.getString(android.R.string.cancel), okListener);

		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	protected void showToast(Context context, int textId) {
		Toast toast = Toast.makeText(context, ResourceUtils.getString(textId), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 100);
		toast.show();
	}
}
