/*
 * Mail actions stored as integers by ordinal, so reordering or inserting constants changes
 * existing codes.
 */
package mail.model;

public enum MailAction {
	compose,
	setFlag,
	clearFlag,
	spam,
	notSpam,
	refresh,
	deleteLoc,
	deleteLocServ,
	deleteBasedOnPreferences,
	markAsRead,
	markAsUnread,
	move,
	selectAll;

	public static MailAction fromCode(int code) {
		// A code outside 0 to 12 throws ArrayIndexOutOfBoundsException.
		return values()[code];
	}

	public int toCode() {
		return ordinal();
	}
}
