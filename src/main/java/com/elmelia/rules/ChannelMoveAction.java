/*
 * Moves rule-matched message records by submitting a move task through a per-account
 * ServiceFacade, using the names AppUtils takes from the records, and shows a message for the
 * account and target path when the task's callback fires.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.MailMessage;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.poc.MessageRecord;
import com.elmelia.utils.AppUtils;

import java.util.List;

import javax.mail.MessagingException;

public class ChannelMoveAction extends RuleAction<MessageRecord> {
	private String[] toStringArray(List<String> list) {
		return ArrayUtils2.toStringArray(list);
	}

	@Override
	protected void moveTo(String account, List<MessageRecord> messages, String targetPath) throws MessagingException {
		Track.me("Rules", "move, targetPath = %s, messages count = %s", targetPath, messages.size());

		ServiceFacade facade = new ServiceFacade(account);
		// The trace after this call is written once executeWithCallback returns, independent of
		// when onComplete runs.
		facade.executeWithCallback(
				TaskFactory2.moveMessages(toStringArray(AppUtils.getNamesOf(messages)), "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", targetPath),
				new TaskCallback() {
					@Override
					public void onComplete(MailMessage result) {
						AppUtils.showMessage(account, targetPath);
					}
				});

		Track.it("move, succeeded", "Rules");
	}
}
