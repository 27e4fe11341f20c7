/*
 * Per-rule notification switches; a notificationIcon of 0 suppresses scheduled notifications in
 * RulesEngine.
 */
package com.elmelia.rules;

public class NotificationSettings {
	public boolean isSoundOn;
	public boolean isVibrationOn;
	public boolean isLightOn;
	public boolean isIconOn;

	public int notificationIcon;

	public String soundUri = null;
	public Integer ledColor = null;
}
