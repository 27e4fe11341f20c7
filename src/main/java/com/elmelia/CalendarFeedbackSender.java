/*
 * Opens the app's message composer, prefilled for calendar feedback, whenever a feedback request
 * arrives on the shared event dispatcher. The constructor subscribes at once, so each instance
 * adds one listener, and each request it hears launches one composer.
 */
package com.elmelia;

import android.content.Context;
import android.content.Intent;

import app.events.IntPairEvent;
import feedback.FeedbackRequestListener;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.AppUtils;

public class CalendarFeedbackSender {

	private EventBus2 eventBus = new EventBus2();
	private IntPairEvent dispatcher = DependencyLocator.getInstance3(IntPairEvent.class);

	public CalendarFeedbackSender() {
		subscribe();
	}

	private void subscribe() {
		dispatcher.subscribe(eventBus, new FeedbackRequestListener() {
			@Override
			public void onFeedbackRequested() {
				sendFeedback();
			}
		});
	}

	protected void sendFeedback() {
		Context context = DependencyLocator.getInstance3(Context.class);
		Intent feedback = new Intent(Intent.ACTION_SEND);
		// NEW_TASK is needed because the context comes from the dependency locator and need not be
		// an Activity, and Android refuses startActivity from a non-Activity context without it.
		feedback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		feedback.setClassName(context, MessageComposeActivity.class.getName());
		feedback.putExtra(Intent.EXTRA_EMAIL, AndroidUtils.arrayOf(AppUtils.getDeveloperEmail()));
		feedback.putExtra(Intent.EXTRA_SUBJECT, "[Calendar Feedback]");
		context.startActivity(feedback);
	}

}
