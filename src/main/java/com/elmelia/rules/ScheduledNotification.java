/*
 * Notification queued by RulesEngine and delivered through RuleAction.sendNotifications.
 */
package com.elmelia.rules;

public class ScheduledNotification {
	public String subject;
	public String account;
	public String sender;
	public String recipients;
	public NotificationSettings settings;
	public String targetPath;
}
