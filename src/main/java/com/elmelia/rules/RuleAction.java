/*
 * Base for applying a rule result: subclasses implement moveTo for one target folder, and this
 * class feeds it each move group and forwards scheduled notifications to NewMailNotifier.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.ListUtils;
import com.elmelia.newmail.NewMailNotifier;

import java.util.List;

import javax.mail.MessagingException;

public abstract class RuleAction<T> {
	private RuleService ruleService = DependencyLocator.getInstance3(RuleService.class);

	protected abstract void moveTo(String accountName, List<T> messages, String folderPath) throws MessagingException ;

	public void moveMessages(String account, List<MessageGroup<T>> moveGroups) throws MessagingException {
		// Groups are moved in list order; an exception from one group stops the loop, so later
		// groups are not moved.
		for (MessageGroup<T> messageGroup : moveGroups) {
			moveTo(account, messageGroup.messages, messageGroup.name);
		}
	}

	private static void sendNotification(String account, ScheduledNotification item) {
		NewMailNotifier.addNotification(account, item);
	}

	public static <T> void sendNotifications(String account, List<ScheduledNotification> items) {
		ListUtils.forEach(items, item -> sendNotification(account, item));
	}

	private static void log(String format, Object... args) {
		Track.me("Rules", format, args);
	}
}
