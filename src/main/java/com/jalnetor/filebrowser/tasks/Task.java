package com.jalnetor.filebrowser.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import app.callbacks2.ResultCallback;
import app.result.TaskResult;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.exceptions.CloudException;

/**
 * A browser job run off the UI thread, with a wait dialog when it has a text. A cloud error
 * becomes the result's error; the callback gets the result on the UI thread.
 */
public abstract class Task extends AsyncTask<Void, Integer, TaskResult> {
	protected final MyActivity activity;
	private final ResultCallback callback;
	private final int progressTextId;
	private ProgressDialog progress;

	protected Task(MyActivity activity, ResultCallback callback, int progressTextId) {
		this.activity = activity;
		this.callback = callback;
		this.progressTextId = progressTextId;
	}

	protected abstract TaskResult run() throws CloudException;

	@Override
	protected void onPreExecute() {
		if (progressTextId != 0 && !activity.isClosing()) {
			progress = ProgressDialog.show(activity, null, activity.getString(progressTextId), true, false);
		}
	}

	@Override
	protected TaskResult doInBackground(Void... params) {
		try {
			return run();
		} catch (CloudException e) {
			TaskResult result = new TaskResult(this);
			result.success = false;
			result.error = e;
			return result;
		}
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
		callback.onResult(result);
	}
}
