/*
 * Lists the four rule groups with their numeric codes and display labels.
 */
package com.elmelia.rules;

import com.elmelia.Strings;
import com.elmelia.UnexpectedException;

public enum RuleGroup {
	Notification(0), ConnectionManagement(1), MailFiltering(2), AutoResponse(3);

	private int code;

	private RuleGroup(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Indexes values() directly, so each code must equal its constant's declaration position; a
	 * code outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	public static RuleGroup fromCode(int code) {
		return values()[code];
	}

	public static RuleGroup fromInt(int code) {
		return fromCode(code);
	}

	public static String getLabel(RuleGroup group) {
		if (group == ConnectionManagement) {
			return Strings.connectionManagement();
		}

		if (group == MailFiltering) {
			return Strings.mailFiltering();
		}

		if (group == Notification) {
			return Strings.notifications();
		}

		if (group == AutoResponse) {
			return Strings.translate("Auto response");
		}

		// All four constants return above, so only null reaches this line.
		throw new UnexpectedException(group);
	}
}
