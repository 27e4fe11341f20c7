/*
 * Final loading stage: shows a rendered model through the view, then tells the process that
 * display has finished.
 */
package com.elmelia.activity.messageactivity.loading;

import com.elmelia.MessageViewModel;
import com.elmelia.activity.messageactivity.IMessageActivity;
import com.elmelia.activity.messageactivity.IMessageActivityView;
import com.elmelia.diag.GcTracker;

import java.io.IOException;

public class DisplayTask extends LoadingTask {

	private MessageViewModel _model;
	private IMessageActivityView _view;
	private IMessageActivity _activity;

	public DisplayTask(MessageViewModel model, IMessageActivity activity, IMessageActivityView view) {
		GcTracker.onCtor(this);
		_model = model;
		_view = view;
		_activity = activity;
	}

	@Override
	public void run() {
		displayMessageModel(_model);
	}

	/**
	 * Completion is reported only when display returns normally; an IOException goes to the
	 * activity directly instead of through the process.
	 */
	private void displayMessageModel(MessageViewModel model) {
		try {
			_view.display(model);
			_process.onDisplayComplete();
		} catch (IOException ex) {
			_activity.onCantReadError(ex);
		}
	}

}
