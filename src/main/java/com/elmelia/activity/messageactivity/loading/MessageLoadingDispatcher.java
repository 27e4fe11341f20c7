/*
 * Receives loader callbacks, forwards them to the message screen's LoadListener, and tracks
 * whether a load is running. onStart sets the flag and each end callback clears it. A successful
 * load clears the flag only after its data reaches the consumer on the UI thread. Loaded data goes
 * first to the registered MessageLoadListener and then to the MessageConsumer.
 */
package com.elmelia.activity.messageactivity.loading;

import com.jalnetor.activity.ListenerRegistry;
import com.jalnetor.commons.diagnostic.Track;
import app.mail.listeners.MessageLoadListener;
import com.elmelia.ComposeMessageData;
import com.elmelia.activity.messageactivity.LoadListener;
import com.elmelia.activity.messageactivity.MessageConsumer;

import java.io.IOException;

import javax.mail.internet.MimeMessage;

public class MessageLoadingDispatcher implements MessageLoadingListener {

	private ListenerRegistry activity;
	private LoadListener messageActivity;
	private MessageConsumer state;
	private boolean loading = false;

	public MessageLoadingDispatcher(ListenerRegistry activity, LoadListener messageActivity, MessageConsumer state) {
		this.activity = activity;
		this.messageActivity = messageActivity;
		this.state = state;
	}

	@Override
	public void onError(Exception exception) {
		messageActivity.onNotice(exception);
		loading = false;
	}

	@Override
	public void onCancelled() {
		// A cancelled load is reported to the screen as onSuccess.
		messageActivity.onSuccess();
		loading = false;
	}

	@Override
	public void onIOError(Exception exception) {
		messageActivity.onFailure(exception);
		loading = false;
	}

	@Override
	public void onInfoLoaded(MessageLoadInfo info) {
		// The loading flag stays set, because the built message or a failure still follows.
		messageActivity.onLoading(info);
	}

	@Override
	public void onOrphaned(Exception exception) {
		messageActivity.onWarning(exception);
		loading = false;
	}

	@Override
	public void onLoaded(final ComposeMessageData data, final MimeMessage mimeMessage) {
		// Null data follows a failed load, whose error callback has already cleared the flag, so
		// there is nothing left to do.
		if (data == null) {
			return;
		}

		// The loader calls back from its worker thread, so delivery is posted to the UI thread.
		messageActivity.postToUi(new Runnable() {
			@Override
			public void run() {
				Track.me("MessageLoading", "2 > 1.1");
				getActivity(MessageLoadingDispatcher.this).getListener(MessageLoadListener.class).onMessageLoaded(data, mimeMessage);
				Track.me("MessageLoading", "2 > 1.2");
				deliverMessage(MessageLoadingDispatcher.this, data);
				Track.me("MessageLoading", "2 > 1.3");
			}
		});
	}

	@Override
	public void onStart() {
		loading = true;
	}

	private static ListenerRegistry getActivity(final MessageLoadingDispatcher processor) {
		return processor.activity;
	}

	private static void deliverMessage(final MessageLoadingDispatcher activity, ComposeMessageData message) {
		activity.loadIntoMessage(message);
	}

	private void loadIntoMessage(ComposeMessageData message) {
		try {
			state.accept(message);
		} catch (IOException e) {
			messageActivity.onFailure(e);
		} finally {
			// The finally block clears the flag whether accept succeeds, throws IOException or
			// throws anything else.
			loading = false;
		}
	}

	public boolean isLoading() {
		return loading;
	}
}
