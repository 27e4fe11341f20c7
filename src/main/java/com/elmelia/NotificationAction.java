package com.elmelia;

/**
 * An action button of a new-mail notification. The code is what the preferences store.
 */
public enum NotificationAction {
	None(0),
	Reply(1),
	ReplyAll(2),
	Forward(3),
	MarkAsRead(4),
	Flag(5),
	Archive(6),
	DeleteDeviceOnly(7),
	DeleteDeviceAndServer(8);

	private final int code;

	NotificationAction(int code) {
		this.code = code;
	}

	public static Integer toCode(NotificationAction action) {
		return action.code;
	}

	/**
	 * An unknown or null code gives None.
	 */
	public static NotificationAction fromCode(Integer code) {
		if (code != null) {
			for (NotificationAction a : values()) {
				if (a.code == code) {
					return a;
				}
			}
		}
		return None;
	}
}
