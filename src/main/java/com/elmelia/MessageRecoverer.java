/*
 * Runs a message recovery task for a set of uids through a ServiceFacade for one account, then
 * reports on the UI thread. It shows an error alert on failure; otherwise it shows a toast and
 * forwards the recovered uids to the StringArrayCallback on the activity's event bus.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.Toasts;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.models.MessageActions;

public class MessageRecoverer {

	private MdActivity activity;
	private ServiceFacade channel;
	private AppEventBus router;
	
	public MessageRecoverer(MdActivity activity, String accountId, MessageActions actions) {
		this.activity = activity;
		channel = new ServiceFacade(accountId);
		router = activity.getEventBus();
	}

	public void recoverMessages(final String[] uids) {
		try {
			Toasts.showShort(Strings.recoveringMessages());
			channel.executeWithCallback(TaskFactory2.recoverMessages(uids), new TaskCallback() {
				@Override
				public void onComplete(final MailMessage result) {
					// Posting through runOnUi keeps the toast, alert and bus listener on the
					// activity's UI thread, whatever thread completes the task.
					activity.runOnUi(new Runnable() {
						@Override
						public void run() {
							handleResult(result);
						}
					});
				}
			});
		} catch (Exception e) {
			// Only exceptions thrown while starting the task land here; errors from the task
			// itself arrive in result.error and go to handleResult.
			ErrorActivity.launchWithDetails(activity, e, "Recover messages.");
		}
	}

	private void handleResult(MailMessage result) {
		if (result.hasError()) {
			AlertHelper.showAlert(activity, ThrowableUtils.getSummary(result.error));
		} else {
			Toasts.showShort(Strings.messagesRecovered());
			router.getCallback(StringArrayCallback.class).onResult(result.resultUids);
		}
	}
}
