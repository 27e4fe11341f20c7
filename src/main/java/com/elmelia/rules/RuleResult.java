/*
 * Output of one organize pass: move groups, notifications to schedule, messages left in place, and
 * auto-responses to send.
 */
package com.elmelia.rules;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class RuleResult<T> {
	public List<MessageGroup<T>> moveGroups = AndroidUtils.newArrayList();
	public List<ScheduledNotification> scheduledNotifications = AndroidUtils.newArrayList();
	public List<T> unmatchedMessages = AndroidUtils.newArrayList();
	public List<RuleContent> notificationMessages = AndroidUtils.newArrayList();
}
