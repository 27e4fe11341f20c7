package com.elmelia.activity.messageslist;

import com.jalnetor.activity.ActivityHost;
import com.elmelia.eventing.EventBus2;

/**
 * Shows the first load error from the store in the status bar whenever the store reports a change.
 */
public class MessagesStatusPresenter {
	private ActivityHost activity;
	private StatusStore model;
	private StatusBar view;
	private EventBus2 changeEvents = new EventBus2();

	public MessagesStatusPresenter(ActivityHost activity, StatusStore model, StatusBar view) {
		this.activity = activity;
		this.model = model;
		this.view = view;
		subscribe();
	}

	private void subscribe() {
		// Registered from the constructor. Updates go through runOnUiThread because the view may
		// only be touched on the UI thread.
		model.getEvents().subscribe(changeEvents, new DataChangeListener() {
			@Override
			public void onChanged() {
				getActivity(MessagesStatusPresenter.this).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showLoadResult();
					}
				});
			}
		});
	}

	/**
	 * No error clears the status to an empty string. An exception takes precedence over a plain
	 * message.
	 */
	protected void showLoadResult() {
		LoadResult loadError = this.model.getFirstError();
		if (loadError == null) {
			this.view.setStatus2("");
		} else if (loadError.error != null) {
			this.view.showError(loadError.error);
		} else {
			this.view.setStatus2(loadError.message);
		}
	}

	static ActivityHost getActivity(MessagesStatusPresenter messagesStatusPresenter) {
		return messagesStatusPresenter.activity;
	}
}
