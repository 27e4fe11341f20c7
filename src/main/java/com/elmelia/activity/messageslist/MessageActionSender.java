/*
 * Sends "load more" requests for a list position and drives a shared progress indicator. Each
 * request gets a random UUID that is added to pendingRequests, and the indicator is shown while
 * any id remains. An id leaves the set when eventSource reports it done, or when its channel
 * result carries an error; an error also posts a toast on the activity's thread.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.ActivityEvents;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.google.inject.Inject;
import com.elmelia.MailMessage;
import com.elmelia.activity.MdActivity;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.AppUtils;

import app.events.IntPairEvent;

import java.util.HashSet;
import java.util.UUID;

public class MessageActionSender {
	private MdActivity activity;

	private String accountEmail;
	private ServiceFacade channel;

	private IntPairEvent eventSource;
	private ActivityEvents progressController;
	/**
	 * Holds the ids of requests still in flight; the indicator is hidden only when this set
	 * becomes empty.
	 */
	private HashSet<Object> pendingRequests = new HashSet<Object>();

	private EventBus2 eventBus = new EventBus2();

	@Inject
	public MessageActionSender(String accountEmail, MdActivity activity, ActivityEvents progressController, IntPairEvent eventSource, ServiceFacade channel) {
		this.accountEmail = accountEmail;

		this.activity = activity;
		this.eventSource = eventSource;
		this.progressController = progressController;
		this.channel = channel;

		subscribe();
	}

	static MdActivity getActivity(MessageActionSender r) {
		return r.activity;
	}

	private void subscribe() {
		progressController.addListener(eventBus, new ListEvents.PositionListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void onPosition(int position) {
				sendRequest(position);
			}
		});
		
		eventSource.addListener(eventBus, new OnValueChangedListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void onValueChanged(String propertyName, Object requestId) {
				onRequestDone(requestId);
			}
		});
	}

	private void hideProgress() {
		progressController.fire(ListEvents.ProgressIndicator.class).setVisible(false);
	}

	private void showProgress() {
		progressController.fire(ListEvents.ProgressIndicator.class).setVisible(true);
	}

	protected void sendRequest(int position) {
		showProgress();

		// The same id is matched later by onRequestDone, whether it comes from the done event or
		// from the error callback.
		UUID id = UUID.randomUUID();
		pendingRequests.add(id);

		MailMessage message = TaskFactory2.loadMore(accountEmail, position, id);
		message.silent = Boolean.TRUE;

		// Only results that carry an error are acted on. The toast is posted to the activity's
		// queue. A failure comes back under error or exception; a request that failed before it
		// reached the synchronizer (whose finally ends it) ends here.
		AppUtils.registerChannelListener(channel, message, new TaskCallback() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void onComplete(final MailMessage result) {
				final Exception error = result.failure();
				if (error != null) {
					onRequestDone(id);
					getActivity(MessageActionSender.this).post(new Runnable() {
						@SuppressWarnings("synthetic-access")
						@Override
						public void run() {
							showError(error);
						}
					});
				}
			}
		});
	}

	/**
	 * An unknown or repeated id removes nothing, yet the set is still checked. For example, with
	 * two requests pending the first completion leaves one id, so the indicator stays visible.
	 */
	protected void onRequestDone(Object requestId) {
		pendingRequests.remove(requestId);

		if (pendingRequests.size() == 0) {
			hideProgress();
		}
	}

	/**
	 * Shows the exception's summary as a short toast.
	 */
	protected void showError(Exception e) {
		String summary = ThrowableUtils.getSummary(e);
		ToastUtils.showShort(summary);
	}
}
