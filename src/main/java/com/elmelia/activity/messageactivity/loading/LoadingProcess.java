/*
 * Drives message loading as a chain of LoadingTasks: a read task started by onStart calls
 * onReadComplete, which runs a factory-made render task; onRenderComplete fires OnMessageLoaded
 * and runs a display task, which ends with onDisplayComplete. Each stage starts its successor from
 * inside its own callback, and only one task is held at a time. Every error callback clears the
 * running flag and passes the failure on to the activity.
 */
package com.elmelia.activity.messageactivity.loading;

import com.elmelia.ActivityEventBus;
import com.elmelia.MessageViewModel;
import com.elmelia.activity.messageactivity.IMessageActivity;
import com.elmelia.activity.messageactivity.events.OnMessageLoaded;
import com.elmelia.diag.GcTracker;

import java.io.IOException;

import javax.mail.Message;

public class LoadingProcess {

	private boolean _closed;
	private LoadingTask _task;
	private LoadingTaskFactory _factory;
	private ActivityEventBus _bus;
	private IMessageActivity _activity;
	private boolean _isRunning;
	private boolean _cancel;

	public LoadingProcess(LoadingTaskFactory factory, ActivityEventBus bus, IMessageActivity activity) {
		GcTracker.onCtor(this);
		_factory = factory;
		_bus = bus;
		_activity = activity;
	}

	public void onStart(LoadingTask readTask) {
		_isRunning = true;
		_task = readTask;
		_task.setProcess(this);
		_task.run();
	}

	/**
	 * After cancelLoadingTask, each later stage callback turns into an "Operation cancelled."
	 * error instead of starting the next task.
	 */
	public void onReadComplete(Object message) {
		if (_cancel) {
			onError(new Exception("Operation cancelled."));
			return;
		}

		_task = _factory.createRenderTask(message);
		_task.setProcess(this);
		_task.run();
	}

	public void onRenderComplete(Message source, MessageViewModel model) {
		if (_cancel) {
			onError(new Exception("Operation cancelled."));
			return;
		}

		if (_task != null) {
			_task.destroy();
		}

		if (model == null) {
			// we are showing the error dialog from within the task.
			return;
		}

		_bus.fire(OnMessageLoaded.class).onLoaded(source, model);

		_task = _factory.createDisplayTask(model);
		_task.setProcess(this);
		_task.run();
	}

	public void onDisplayComplete() {
		if (_cancel) {
			onError(new Exception("Operation cancelled."));
			return;
		}

		_isRunning = false;
	}

	public void onError(Exception e) {
		_isRunning = false;
		_activity.showErrorDialog(e);
	}

	public void onUnexpectedError(Exception e) {
		_isRunning = false;
		_activity.reportBug(e);
	}

	public void cantRenderWithoutConnection() {
		_isRunning = false;
		_activity.cantRenderWithoutConnection();
	}

	public void onCantReadError(IOException e) {
		_isRunning = false;
		_activity.onCantReadError(e);
	}

	public boolean isClosed() {
		return _closed;
	}

	/**
	 * Only marks the process closed; tasks that finish later check isClosed and drop their
	 * results.
	 */
	public void onDestroy() {
		_closed = true;
	}

	public boolean isRunning() {
		return _isRunning;
	}

	/**
	 * Does nothing unless a stage is running; otherwise sets the cancel flag and lets the current
	 * task abort its own work.
	 */
	public void cancelLoadingTask() {
		if (isRunning()) {
			_cancel = true;
			_task.cancel();
		}
	}

}
