/*
 * Works out which notification channels to use for one account, and when, by merging the rules
 * with the global settings. The first rule, in priority order, that accepts the current time and
 * the account decides sound, vibration, light and icon. If no rule matches, all four channels are
 * on. Each flag is then ANDed with the matching global switch, so a channel that is off globally
 * stays off whatever the rule says. For example, rule sound on with global sound off gives false.
 * A rule's sound URI or LED color is used only when it is not null; otherwise the global value is
 * used.
 */
package com.elmelia.preferences;

import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NotificationArguments {
	public boolean sound;
	public boolean vibration;
	public boolean light;
	public boolean icon;
	public String soundUri = null;
	public Integer ledColor = null;
	/**
	 * Static, so it is resolved once when the class is first loaded.
	 */
	private static RuleService _ruleService = Di.getRuleService();
	
    private NotificationArguments() {
    	GcTracker.onCtor(this);
    }

	public static NotificationArguments create(String account) {
		NotificationArguments notification = new NotificationArguments();

		// Taken once, so every rule is checked against the same moment.
		Calendar date = new GregorianCalendar();
		
        Rule foundRule = null;
		for (Rule rule : _ruleService.getAllOrderedByPriority()) {
			if (rule.doesSatisfy(date, account)) {
				foundRule = rule;
				// Lower-priority rules are never checked once one matches.
				break;
			}
		}
		
		if (foundRule != null) {
			notification.sound = foundRule.isSoundOn;
			notification.vibration = foundRule.isVibrationOn;
			notification.light = foundRule.isLightOn;
			notification.icon = foundRule.isIconOn;
			notification.soundUri = foundRule.soundUri;
			notification.ledColor = foundRule.ledColor;
		}
		else {
			notification.sound = true;
			notification.vibration = true;
			notification.light = true;
			notification.icon = true;
		}
		
		Preferences channels = new PreferencesRepository().get();
		notification.sound &= channels.sound;
		notification.vibration &= channels.vibration;
		notification.light &= channels.led;
		notification.icon &= channels.icon;
		
		if (notification.soundUri == null) {
			notification.soundUri = channels.soundUri;
		}

		if (notification.ledColor == null) {
			notification.ledColor = channels.ledColor;
		}
		
		return notification;
	}
}
